package com.dranonix.art.generator.effectmovepic.activity;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import app.effect.paths.MelriVanPaths;

/**
 * The move-pic (MelriVan) effect editor, started by MovePicEntry with the session TorteTraSession
 * holds. So far it holds only the folder its exports go to, which the drafts and the save page read
 * (exportDir() + the draft's export name); the editing screen itself is not written yet.
 */
public class MovePicMelriVanEditActivity extends AppCompatActivity {

    /** The folder of the exported move-pic videos, ending in a separator. */
    public static String exportDir() {
        String dir = MelriVanPaths.basePath + "export" + File.separator;
        new File(dir).mkdirs();
        return dir;
    }
}
