/*
 * Runs gender detection on a picture holding exactly one face. The face array is converted first,
 * and for a single face four center values are built from pairs of landmark entries. When gender
 * detection is enabled, the engine is started, run once on the bitmap with those values and the
 * face rectangle, then released.
 */
package com.dranonix.art.generator.helper;

import android.graphics.Bitmap;

import com.dranonix.art.generator.detect.data.PTFace;
import com.dranonix.art.generator.detect.data.PTFaceArr;
import com.dranonix.art.generator.utils.RegionUtils;
import com.prilaren.gp_delivery.AssetDeliveryManager;

import gender.GenderEngine;
import gender.GenderResult;

public class FaceCropHelper {


    /**
     * synchronized keeps one caller at a time between engine init and release.
     */
    public static synchronized GenderResult cropFace(Bitmap bitmap, PTFaceArr faceArr) {
        PTFaceArr newFacesArr = PTFaceArr.convertToFaceVNN280(faceArr);
        // Zero or several faces, or detection turned off, return null.
        if (newFacesArr.faceCount == 1) {
            PTFace ptFace = newFacesArr.faces[0];
            float[] rect = ptFace.faceRect;
            float[] centerPoint = new float[4];
            // Each value is the mean of two adjacent landmark entries.
            centerPoint[0] = (ptFace.landmarks[264] + ptFace.landmarks[265]) / 2;
            centerPoint[1] = (ptFace.landmarks[286] + ptFace.landmarks[287]) / 2;
            centerPoint[2] = (ptFace.landmarks[308] + ptFace.landmarks[309]) / 2;
            centerPoint[3] = (ptFace.landmarks[330] + ptFace.landmarks[331]) / 2;

            if (ModelFiles.createProvider().isGenderDetectEnabled()) {
                if (!AssetDeliveryManager.INS.isBasePackReady()) {
                    RegionUtils.isDomesticRegion();
                }

                GenderEngine.initEngine();

                RegionUtils.isDomesticRegion();

                GenderResult genderResult = GenderEngine.detectGender(bitmap, centerPoint, rect, true);

                GenderEngine.releaseEngine();

                return genderResult;
            }
        }
        return null;
    }
}
