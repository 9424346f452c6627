/*
 * Describes one home-page section: a type, an id, a localized title and a list of image entries.
 * Each entry turns its stored file names into server URLs and carries a function id, an artwork
 * id, a localized name and a tag.
 */
package com.dranonix.art.generator.bean.proDisplay;

import android.text.TextUtils;

import app.api.ServerConfig;

import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName;

import java.io.File;
import java.util.List;

public class ProHomeDisplay {
    private int type;
    private int id;
    private LocalizedName title;
    private List<ImageConfig> imageList;

    public int getId() {
        return id;
    }

    public List<ImageConfig> getImageList() {
        return imageList;
    }

    public LocalizedName getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public static class ImageConfig {
        private String imageThumbnailName;
        private String imageName;
        private String funcId;
        private String artworkId;
        private LocalizedName name;
        private String tag;

        public String getArtworkId() {
            return artworkId;
        }

        public String getFuncId() {
            return funcId;
        }

        public String getImageName() {
            return imageName;
        }

        public String getImageThumbUrl() {
            // A null or empty name gives an empty string rather than a URL.
            if (TextUtils.isEmpty(imageThumbnailName)) {
                return "";
            }
            // The stored name is used as it is under thumbnail/pro, with no .jpg to .webp rewrite,
            // and is then resolved through ServerConfig.
            return ServerConfig.getApiUrl("thumbnail" + File.separator + "pro" + File.separator + imageThumbnailName);
        }

        /**
         * Returns the raw stored name; getImageThumbUrl gives the resolved form.
         */
        public String getImageThumbnailName() {
            return imageThumbnailName;
        }

        public String getImageUrl() {
            if (TextUtils.isEmpty(imageName)) {
                return "";
            }
            // Same path rule as the thumbnail URL, applied to the full image name.
            return ServerConfig.getApiUrl("thumbnail" + File.separator + "pro" + File.separator + imageName);
        }

        public LocalizedName getName() {
            return name;
        }

        public String getTag() {
            return tag;
        }
    }

}
