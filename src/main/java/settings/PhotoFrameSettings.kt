package settings

/** Settings flags of the photo-frame screens. */
object PhotoFrameSettings {
    @JvmField
    var flags = 0
}
