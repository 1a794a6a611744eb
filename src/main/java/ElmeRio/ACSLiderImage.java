/*
 * Holds a list of slider images, each entry carrying one brand image string. The list starts
 * empty, so a fresh object returns an empty list rather than null, and the setter replaces it with
 * the caller's own list.
 */
package ElmeRio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ACSLiderImage {
    List<imagelist> slider_images = new ArrayList<>();

    public List<imagelist> getSlider_images() {
        return slider_images;
    }

    public void setSlider_images(List<imagelist> slider_images) {
        this.slider_images = slider_images;
    }

    public class imagelist implements Serializable {
        String ac_brand_image;

        public String getAc_brand_image() {
            return ac_brand_image;
        }

        public void setAc_brand_image(String ac_brand_image) {
            this.ac_brand_image = ac_brand_image;
        }
    }
}
