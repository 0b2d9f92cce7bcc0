/*
 * Shows a video full screen by moving an already created player, found by the key in the screen's
 * query parameters, from its previous PlayerView into this fragment's view, and moving it back on
 * exit. onCreate injects the view model with the screen name and data, decodes the parameters into
 * a BffVideoPlayer and turns on the application-wide full-screen flag. onViewCreated wires the
 * buttons, the cover image and the view switch. onBackPressed switches the player back, and
 * onDestroyView detaches the listener and drops held references.
 */
package io.appmaster.ui.screen.fullscreen_video

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.core.os.bundleOf
import coil.Coil
import coil.request.ImageRequest
import io.appmaster.sdk.entity.widget.BffVideoPlayer
import io.appmaster.ui.R
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.BffScreens.BffScreenRootType
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.di.ScreenData
import io.appmaster.ui.di.ScreenName
import io.appmaster.ui.global.BaseFragment
import io.appmaster.ui.util.VideoPlayer
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.inject
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared

class FullScreenVideoFragment : BaseFragment() {

    companion object {
        fun newInstance(
            screenData: String,
            screenName: String = "",
            screenRootType: BffScreenRootType = BffScreenRootType.NONE
        ): FullScreenVideoFragment {
            val fragment = FullScreenVideoFragment()
            // The root type is stored as its jsonName string next to the two plain string
            // arguments.
            fragment.arguments = bundleOf("screen_data" to screenData, "screen_name" to screenName).apply {
                putString("screen_root_type", screenRootType.jsonName)
            }
            return fragment
        }
    }

    private val viewModel: FullScreenVideoViewModel by inject()

    private var videoPlayer: BffVideoPlayer? = null
    private var playerView: PlayerView? = null
    private var listenedPlayer: Player? = null
    private var playerListener: Player.Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragmentScope = scope
        // The view-model binding and the named ScreenName and ScreenData strings must be in the
        // scope before inject(this), because that call is what resolves the viewModel delegate.
        ViewModelUtil.installViewModelBinding(fragmentScope, this, FullScreenVideoViewModel::class.java, null)
        fragmentScope.closeOnViewModelCleared(this)
            .installModules(module {
                bind(String::class.java).withName(ScreenName::class.java).toInstance(screenName)
                bind(String::class.java).withName(ScreenData::class.java).toInstance(screenData)
            })
            .inject(this)
        // Must run before screenParams is read below, which the decoding fills in.
        viewModel.decodeScreenData(null)

        // If decoding throws, trycatch absorbs it and videoPlayer stays null, so onViewCreated
        // skips all player wiring and onBackPressed leaves the full-screen flag set.
        trycatch {
            viewModel.screenParams?.queryParams?.let { queryParams ->
                videoPlayer = viewModel.json.decodeFromJsonElement(BffVideoPlayer.serializer(), queryParams)
            }
        }
        // Only onBackPressed clears this flag, and only when videoPlayer was decoded.
        CoreApplication.setVideoFullScreen(true)
    }

    @SuppressLint("MissingPermission")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fullscreen_video_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the listener because it holds this view's coverImageView, which the player
        // would otherwise keep after the view is gone.
        playerListener?.let { listener -> listenedPlayer?.removeListener(listener) }
        playerListener = null
        listenedPlayer = null
        videoPlayer = null
        playerView = null
    }

    override fun onPause() {
        viewModel.changeFragmentStatus(false)
        super.onPause()
    }

    override fun onResume() {
        viewModel.changeFragmentStatus(true)
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        playerView = view.findViewById(R.id.player_view)
        val mContainer: RelativeLayout = view.findViewById(R.id.fullscreen_video_container)
        val fullscreenButton: ImageButton = view.findViewById(R.id.exo_fullscreen_btn)
        val coverImageView: ImageView? = view.findViewById(R.id.video_cover_image)

        // The button shows the exit icon. A click pops the back stack only when onBackPressed
        // returns FALSE, which happens when the root type is not NONE; otherwise viewModel.exit()
        // handles leaving.
        fullscreenButton.isVisible = true
        fullscreenButton.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.exo_styled_controls_fullscreen_exit))

        fullscreenButton.setOnClickListener {
            if (onBackPressed() == BffBackPressedType.FALSE) parentFragmentManager.popBackStack()
        }
        // Here the result of onBackPressed is ignored, so this path never pops the back stack
        // itself.
        playerView?.setFullscreenButtonClickListener {
            onBackPressed()
        }

        videoPlayer?.let { videoProperties ->
            val exoPlayer = VideoPlayer.getExoPlayer(videoProperties.key.orEmpty())
            if (exoPlayer != null) {
                // The cover is loaded only before playback has begun: the player is not playing
                // and its position is 0.
                if (!exoPlayer.isPlaying && exoPlayer.currentPosition == 0L && coverImageView != null) {
                    val coverUrl = videoProperties.coverImg
                    val imageLoader = coil.Coil.imageLoader(coverImageView.context)
                    val request = ImageRequest.Builder(coverImageView.context)
                        .data(coverUrl)
                        .target(coverImageView).build()
                    imageLoader.enqueue(request)
                }
                val listener = object : Player.Listener {
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        // The visibility check makes this act once, on the first start of
                        // playback; later play and pause changes leave the view alone.
                        if (coverImageView != null && isPlaying && coverImageView.isVisible)
                            coverImageView.visibility = View.GONE
                    }
                }
                exoPlayer.addListener(listener)
                listenedPlayer = exoPlayer
                playerListener = listener

                // Rendering moves from the previously used view into this one only when
                // VideoPlayer holds an old view.
                VideoPlayer.oldPlayerView?.let { oldPlayerView ->
                    PlayerView.switchTargetView(exoPlayer, oldPlayerView, playerView)
                }
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onBackPressed(): BffBackPressedType {
        // For example, a root type of NONE returns TRUE and calls viewModel.exit(), while any
        // other root type returns FALSE and leaves closing to the caller.
        val exitFromFragment = rootScreenType != BffScreenRootType.NONE
        videoPlayer?.let { videoProperties ->
            VideoPlayer.oldPlayerView?.let { oldPlayerView ->
                val exoPlayer = VideoPlayer.getExoPlayer(videoProperties.key.orEmpty())
                if (exoPlayer != null) {
                    // Undoes the switch made in onViewCreated, handing the output back to the
                    // earlier view.
                    PlayerView.switchTargetView(exoPlayer, playerView, oldPlayerView)
                }
            }
            CoreApplication.setVideoFullScreen(false)
        }
        if (!exitFromFragment) {
            viewModel.exit()
        }
        return if (exitFromFragment) BffBackPressedType.FALSE else BffBackPressedType.TRUE
    }
}
