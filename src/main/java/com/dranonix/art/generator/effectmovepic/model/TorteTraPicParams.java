package com.dranonix.art.generator.effectmovepic.model;

import android.graphics.PointF;

import com.dranonix.art.generator.effectmovepic.model.melrivan.MelriVanBean;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.ArrowPath;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.TouchPointF;

import java.io.Serializable;
import java.util.List;

/**
 * The saved state of a move-pic edit, kept with its draft (AiDreamDraft, AiProfileProject.ImageBean)
 * so that TorteTraSession.applyParams can restore the editor: the chosen effect, the motion arrows,
 * the anchor points that hold still, the erased strokes, the playback speed and the freeze mode.
 */
public class TorteTraPicParams implements Serializable {
    public MelriVanBean melriVanBean;
    public List<ArrowPath> arrowPathList;
    public List<PointF> anchorPoints;
    public List<List<TouchPointF>> fullEraserPathList;
    public float speed = 1.0f;
    public int useFreeze;
}
