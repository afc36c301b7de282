package app.download

/** Receives download progress in percent. */
interface ProgressListener {
    fun onProgress(progress: Int)
}
