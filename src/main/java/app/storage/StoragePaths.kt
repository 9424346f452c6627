/*
 * Builds file paths under the app's internal files directory for skin, mole, acne and nas images,
 * and for arbitrary relative names.
 */
package app.storage

import app.context2.AppContextHolder
import java.io.File

object StoragePaths {
  /**
   * Read once, when the object is first used, so AppContextHolder.context must be set before that.
   */
  private val filesRoot = AppContextHolder.context.filesDir.path + File.separator

  // region Skin

  private val skinRoot = "${filesRoot}skin" + File.separator

  private val skinNormalDir = skinRoot + "normal" + File.separator

  private val skinImageDir = skinRoot + "image" + File.separator

  val skinImagePath: String
    get() = skinImageDir + "skin.jpg"

  private val moleImageDir = filesRoot + "mole" + File.separator + "image" + File.separator

  /**
   * The index is inserted as is: with a / separator, index 3 gives filesRoot +
   * mole/image/mole3.jpg. No directory is created.
   */
  fun getMoleImagePath(index: Int) = moleImageDir + "mole" + index + ".jpg"

  private val acneImageDir = filesRoot + "acne" + File.separator + "image" + File.separator

  fun getAcneImagePath(index: Int) = acneImageDir + "acne" + index + ".jpg"

  private val nasImageDir = filesRoot + "nas" + File.separator + "image" + File.separator

  fun getNasImagePath(index: Int) = nasImageDir + "nas" + index + ".jpg"
  // endregion

  // region 本地缓存文件

  private val bodyCacheFile: String = filesRoot + "body_cache.json"

  // endregion

  /**
   * 获取指定文件路径
   */
  fun getFilePath(path: String) = filesRoot + path
}
