// Gallery picture: filled by SaxGallery, whose <slika> text names the picture's file.
package com.calririx.icinestar.data.models;

public class GalleryImage {

    private String slika = "";

    public String getSlika() {
        return slika;
    }

    public void setSlika(String slika) {
        this.slika = slika;
    }

    // The file name is the last '/'-separated segment of slika, as SaxBanners does for banners.
    public String getFilename() {
        String[] parts = slika.split("/");
        return parts[parts.length - 1];
    }
}
