// Stand-in for the host's video player view: plays a file through android.media.MediaPlayer and reports its end.
package com.yy.transvodplayer

import android.content.Context
import android.media.MediaPlayer
import android.view.View

interface PlayerListener {
    fun onPlayCompletion()
}

class VideoPlayerView(context: Context) : View(context) {
    private var listener: PlayerListener? = null
    var player: MediaPlayer? = null
        private set

    fun setListener(listener: PlayerListener) {
        this.listener = listener
    }

    fun play(url: String, startMs: Int) {
        release()
        player = MediaPlayer().apply {
            setDataSource(url)
            setOnCompletionListener { listener?.onPlayCompletion() }
            prepare()
            seekTo(startMs)
            start()
        }
    }

    fun release() {
        player?.release()
        player = null
    }
}
