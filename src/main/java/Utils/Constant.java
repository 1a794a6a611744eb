/*
 * App-wide string constants: a preferences name, the keys LoginActivity stores login data under,
 * and the server endpoint its login request posts to.
 */
package Utils;

public class Constant {


    public static final String MyPREFERENCES = "mypref";
    public static final String CODE = "0";
    public static final String LOGINID="";
    public static final String LOGINVALUE = "0";
    public static final String USERNAME    = "";

         // ############ server#############
    public static final String URL          = "https://appserver.example/json_api/services.php";



}
