package app.filter.sep

import android.graphics.RectF
import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter

class SepCropSkinFilter : BaseFilter("sep_crop_skin_and_process.vsh", "sep_crop_skin_and_process.fsh") {
    override fun onInit() {
        super.onInit()

        program?.getAttribLocation("inputTextureCoordinate")?.let {
            setTexCoordLocation(it)
        }
    }

    /**
     * faceRect 영역을 정점 좌표로 사용해 입력 텍스처를 그린다.
     */
    fun renderFaceCrop(textureId: Int, faceRect: RectF) {
        // Binds through programId directly, not through getProgram().
        GLES20.glUseProgram(programId)

        setTexture("inputImageTexture", textureId, 0)

        // 얼굴 영역 사각형의 네 꼭짓점 (x, y) 좌표 8개
        val vertexCoords = floatArrayOf(
            faceRect.left, faceRect.bottom,   // 좌하단
            faceRect.right, faceRect.bottom,  // 우하단
            faceRect.left, faceRect.top,      // 좌상단
            faceRect.right, faceRect.top      // 우상단
        )

        // Replaces the vertex data, so the draw covers only the face area and not the full quad.
        setVertexCoords(vertexCoords)
        super.draw()
    }
}
