/*
 * Holds a list of wallet entries, each pairing a user name with a wallet cart value, both as
 * strings.
 */
package ElmeRio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WalletClass implements Serializable{

    List<WalletList> wallet_list = new ArrayList<>();

    public List<WalletList> getWallet_list() {
        return wallet_list;
    }

    public void setWallet_list(List<WalletList> wallet_list) {
        this.wallet_list = wallet_list;
    }



    /**
     * Inner, not static, so each entry carries a reference to its WalletClass. Serializing an
     * entry therefore also serializes that outer class, which is why WalletClass must itself be
     * Serializable.
     */
    public class WalletList implements Serializable {

        String uname;
        String user_wallet_cart;


        public String getUser_wallet_cart() {
            return user_wallet_cart;
        }

        public void setUser_wallet_cart(String user_wallet_cart) {
            this.user_wallet_cart = user_wallet_cart;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }
    }
}
