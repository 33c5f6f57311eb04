/*
 * Hosts a bottom-anchored popup where the user draws a pattern of gift icons on a graffiti canvas,
 * sees the running cost, and sends the drawing once it passes count, real-name and network checks.
 * Configuration goes from newInstance through the fragment arguments into fields that onCreate
 * reads. onCreateView and onViewCreated then find the views, build the canvas controller and wire
 * every listener. Each onResume asks the gift core for a token whose extra info sets
 * isVerifiedAccount and toggles the two verification layouts. The canvas callback keeps mElements
 * current, the send button gates work through canClick, and every subscription goes into
 * compositeDisposable, which onDestroyView clears.
 */
package com.teldafen.mobile.meipai.gift.gesture

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.duowan.yylove.graffitikit.GraffitiDrawViewController
import com.duowan.yylove.graffitikit.GraffitiFactory
import com.duowan.yylove.graffitikit.draw.GraffitiDrawView
import com.duowan.yylove.graffitikit.draw.IGraffitiDrawView
import com.duowan.yylove.svgaexporter.animstrategy.ShakeAnimationStrategy
import com.duowan.yylove.svgaexporter.entity.BrushElementInfo
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.teldafen.mobile.meipai.R
import com.teldafen.mobile.meipai.api.YY2MPVerifiedAction
import com.teldafen.mobile.meipai.gift.core.IMPGiftCore
import com.teldafen.mobile.meipai.userinfo.MeiPaiUserInfoCore
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.http.utils.FileUtilsV2
import com.yy.mobile.replugin.ApiBridge
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent
import com.yy.mobile.ui.widget.toast.ToastCompat
import com.yy.mobile.util.NetworkUtils
import com.yy.mobile.util.ResolutionUtils
import com.yy.mobile.util.StringUtils
import com.yy.mobile.util.log.MLog
import com.yymobile.core.ICoreManagerBase

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * Its only input is the fragment arguments, so create it through newInstance; that way the keys
 * read in onCreate are present.
 */
class GestureGiftComponent : BasePopupComponent() {
    // 防止点击多次发多次请求
    var preClickTime: Long = 0
    /**
     * Latest element list reported by the canvas listener. It is null until the first report, and
     * both the clear and send buttons treat null or empty as nothing drawn.
     */
    var mElements: List<BrushElementInfo>? = null
    /** Iconurl specified to be used at the outset. */
    var mCurrentIconUrl = ""

    private var mPannelCloseBtn: ImageView? = null
    private var mClearPannelBtn: ImageView? = null
    var mGraffitiDrawView: GraffitiDrawView? = null
    var mGraffitiCenterTipsView: LinearLayout? = null
    var mGraffitiBottomTipsTv: TextView? = null
    private var mGraffitiBottomSendBtn: TextView? = null

    /**
     * Read from a graffiti-kit dimension in onViewCreated and passed as both the width and the
     * height of each placed icon.
     */
    private var mGraffitiElementWidth: Int = 0
    private var graffitiController: GraffitiDrawViewController? = null

    /**
     * Never reassigned here, so setUpGraffitiConfig receives 0 as the default icon id.
     */
    private var mDefaultIconId: Long = 0L
    lateinit var mGestureSpannebleUtils: GestureSpannebleUtils
    private lateinit var mGeneralTipSp: SpannableStringBuilder

    /**
     * False while a send is in progress. Early exits, a failed user-info request and both outcomes
     * of the SVG step in generateSvgJson set it back to true.
     */
    var canClick = true

    /**
     * Per-gift price from the arguments. The cost tip shows price * count / 10 using integer
     * arithmetic.
     */
    var price: Int = 0

    /**
     * Passed to the draw view's setMaxCount; the cost tip later reads the limit back from the
     * view's mMaxCount.
     */
    private var mMaxCount: Int = 0

    /**
     * Sending is refused while fewer elements than this are drawn; the value is also handed to the
     * draw view.
     */
    var mMinCount: Int = 0

    // 用于记录用户是否实名认证
    var isVerifiedAccount = true

    /** The gift ID. */
    var giftId: Int = 0

    /**
     * 加载或播放svga动画
     */
    var mSvgaGuideView: SVGAImageView? = null

    /**
     * SVGA 解析器
     */
    private var mSVGAParser: SVGAParser? = null

    /**
     * 需要被解析的 asset 下的文件
     */
    private var mGuideSvgaPath: String = "gesture_guide.svga"


    /**
     *  SVGA 解析的回调
     */
    private var parseCompletion: SVGAParser.ParseCompletion? = null

    /**
     * Holds every subscription made here. onDestroyView calls clear rather than dispose, so the
     * composite stays usable for later additions.
     */
    var compositeDisposable = CompositeDisposable()

    /** The bs2token for the SVG.Get it whenever we start up the popup. */
    var bs2Token: String = ""

    /**
     * Filled from the token response's extendInfo, falling back to an empty string when the key is
     * absent.
     */
    var svgafileName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen black theme without a title bar; onCreateDialog then shrinks and positions
        // the window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        // These keys mirror the ones newInstance writes; any missing key leaves the empty string
        // or 0 default.
        arguments?.let { bundle ->
            mCurrentIconUrl = bundle.getString("IconUrlKey", "")
            price = bundle.getInt("PriceKey", 0)
            mMinCount = bundle.getInt("PannelMinCountKey", 0)
            mMaxCount = bundle.getInt("PannelMaxCountKey", 0)
            giftId = bundle.getInt("GiftIdKey", 0)
        }
    }

    companion object {
        /**
         * Packs the GestureConfig into arguments, so the values are restored with the fragment and
         * read back in onCreate.
         */
        @JvmStatic
        fun newInstance(config: GestureConfig): GestureGiftComponent {
            return GestureGiftComponent().apply {
                arguments = Bundle().apply {
                    putString("IconUrlKey", config.giftIconUrl)
                    putInt("PriceKey", config.price)
                    putInt("PannelMinCountKey", config.minCount)
                    putInt("PannelMaxCountKey", config.maxCount)
                    putInt("GiftIdKey", config.giftId)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(R.color.transparent)
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        // Width leaves 10 dp on each side. On a 1080 px wide screen at density 3, 10 dp is 30 px,
        // so the window is 1080 - 60 = 1020 px wide.
        val dialogWidth = ResolutionUtils.getScreenWidth(BasicConfig.getInstance().appContext) -
                ResolutionUtils.convertDpToPixel(10F, BasicConfig.getInstance().appContext).toInt() * 2
        // Height is the screen height less 146 dp, for example 2340 - 438 = 1902 px at density 3.
        val dialogHeight = ResolutionUtils.getScreenHeight(BasicConfig.getInstance().appContext) -
                ResolutionUtils.convertDpToPixel(146F, BasicConfig.getInstance().appContext).toInt()
        dialog.window!!.setLayout(dialogWidth, dialogHeight)
        val lp = dialog.window!!.attributes
        // With bottom gravity, y lifts the window up from the bottom edge, here by 55 dp.
        lp.y = ResolutionUtils.convertDpToPixel(55F, BasicConfig.getInstance().appContext).toInt()
        dialog.window!!.attributes = lp
        // Without the dim flag, the content behind the popup keeps its full brightness.
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        return dialog
    }

    /**
     * Runs on every resume, so coming back from the verification screen sends the token request
     * again and refreshes the verified state.
     */
    override fun onResume() {
        super.onResume()
        //请求是否实名认证
        compositeDisposable.add(
            (ICoreManagerBase.getCore(IMPGiftCore::class.java) as IMPGiftCore).getBs2TokenReq("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        MLog.info("GestureGiftComponent", "extendInfo = ${it.extendInfo}")
                        bs2Token = it.token
                        // A missing key reaches safeParseBoolean as null.
                        isVerifiedAccount = StringUtils.safeParseBoolean(it.extendInfo["isRealNameUser"])
                        // Depends on the fragment view existing, because setVerified reads view
                        // with !!.
                        setVerified()
                        svgafileName = it.extendInfo["filename"] ?: ""
                    },
                    {
                        // Errors are only logged, and isVerifiedAccount keeps its previous value
                        // (true on first load).
                        MLog.info("GestureGiftComponent", "getBs2TokenReq error: $it")
                    }
                )
        )
    }

    /**
     * Shows one of the verified and not-verified layouts and hides the other, according to
     * isVerifiedAccount.
     */
    fun setVerified() {
        if (isVerifiedAccount) {
            // In the verified case both layouts change only when the verified layout is not
            // already visible; otherwise neither is touched.
            if (view!!.findViewById<LinearLayout>(R.id.user_is_verified_ly).visibility != View.VISIBLE) {
                view!!.findViewById<LinearLayout>(R.id.user_is_verified_ly).apply {
                    if (visibility != View.VISIBLE) {
                        visibility = View.VISIBLE
                    }
                }
                view!!.findViewById<RelativeLayout>(R.id.user_not_verified_ly).apply {
                    if (visibility != View.GONE) {
                        visibility = View.GONE
                    }
                }
            }
        } else {
            view!!.findViewById<LinearLayout>(R.id.user_is_verified_ly).apply {
                if (visibility != View.GONE) {
                    visibility = View.GONE
                }
            }
            view!!.findViewById<RelativeLayout>(R.id.user_not_verified_ly).apply {
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated root goes to initView, so the view fields are set before onViewCreated uses
        // them.
        val view = LayoutInflater.from(context).inflate(R.layout.meipai_gesture_pannel, container)
        initView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mGraffitiElementWidth =
            resources.getDimension(com.duowan.yylove.graffitikit.R.dimen.yylove_graffiti_element_width).toInt()

        mPannelCloseBtn?.setOnClickListener { dismiss() }

        // The controller wraps the draw view that initView found; if that view is absent, the
        // controller stays null and every later controller call is skipped.
        mGraffitiDrawView?.apply {
            graffitiController = GraffitiDrawViewController(this)
        }

        // Gives the factory the same root directory that getScreenshot later writes into.
        initGraffitiFactory()

        graffitiController?.setUpGraffitiConfig(
            mDefaultIconId,
            mCurrentIconUrl,
            mGraffitiElementWidth,
            mGraffitiElementWidth
        )

        mGraffitiDrawView?.setMaxCount(mMaxCount)
        mGraffitiDrawView?.setMinCount(mMinCount)

        //清空画板（涂鸦区）按钮
        mClearPannelBtn?.setOnClickListener {
            // Clears only when something is drawn; with null or empty mElements it shows a toast
            // instead.
            if (mElements?.isNotEmpty() == true) {
                reset()
            } else {
                ToastCompat.makeText(mContext, "你还未开始创作噢~", Toast.LENGTH_SHORT).show()
            }
        }

        // The listener uses mGestureSpannebleUtils, which is assigned just below in the same
        // synchronous setup, before any touch can reach the canvas.
        initGraffitiDrawView()

        mGestureSpannebleUtils = GestureSpannebleUtils()
        // The general tip carries a tappable span that plays the guide animation. The
        // LinkMovementMethod set in initView is what lets that span receive taps.
        mGeneralTipSp = mGestureSpannebleUtils.createGeneralSpannable(
            mContext
        ) { showGuideSvga() }
        mGraffitiBottomTipsTv?.text = mGeneralTipSp


        mGraffitiBottomSendBtn?.setOnClickListener {
            MLog.info("GestureGiftComponent", "canClick = $canClick")
            // 防止在500ms内多次点击
            val nowTime = System.currentTimeMillis()
            // Both guards must pass: more than 500 ms since the last accepted tap, and no send in
            // progress. With an accepted tap at 700 ms, a tap at 1000 ms is ignored, while one at
            // 1250 ms passes if canClick is true.
            if (nowTime - preClickTime > 500 && canClick) {
                canClick = false
                preClickTime = nowTime
                // Checks run in order: something drawn, minimum count, real-name verification,
                // then network. Each failure gives feedback and restores canClick.
                if (mElements?.isNotEmpty() == true) {
                    // Example: with mMinCount 5 and 3 elements drawn, the minimum-count toast
                    // appears and nothing is sent.
                    if ((mElements?.size ?: 0) < mMinCount) {
                        ToastCompat.makeText(
                            mContext,
                            "至少使用${mMinCount}个礼物，才能赠送噢",
                            Toast.LENGTH_SHORT
                        ).show()
                        canClick = true
                        return@setOnClickListener
                    }
                    if (!isVerifiedAccount) {
                        userVerified()
                        canClick = true
                        return@setOnClickListener
                    }
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        ToastCompat.makeText(mContext, "网络异常，请重试", Toast.LENGTH_SHORT).show()
                        canClick = true
                        return@setOnClickListener
                    }
                    // User info is fetched, possibly from a time-limited cache, before generating.
                    // Only success continues to generateSvgJson, which restores canClick when its
                    // SVG step ends.
                    compositeDisposable.add(
                        MeiPaiUserInfoCore
                            .requestMPPersonalCardUserInfo(
                                LoginUtil.getUid(), MeiPaiUserInfoCore.CacheStrategy.TimeLimitedCache
                            ).observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                generateSvgJson()
                            }, {
                                MLog.info("GestureGiftComponent", "requestMPPersonalCardUserInfo error: $it")
                                canClick = true
                            })
                    )
                } else {
                    ToastCompat.makeText(mContext, "你还未开始创作噢~", Toast.LENGTH_SHORT).show()
                    canClick = true
                }
            }
        }

        view.findViewById<TextView>(R.id.gesture_verified_btn).setOnClickListener {
            userVerified()
        }

        // Created once per view. showGuideSvga passes parseCompletion with !!, so it relies on
        // this setup having run.
        mSVGAParser = SVGAParser(mContext)

        //定义解析成功回调接口
        parseCompletion = object : SVGAParser.ParseCompletion {

            // Parse failures are ignored, and the guide view stays as it was.
            override fun onError() {
                // empty
            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                mSvgaGuideView?.setImageDrawable(drawable)
                // Plays one loop only; onFinished then stops the animation, clears the frame and
                // makes the view non-clickable again.
                mSvgaGuideView?.loops = 1
                mSvgaGuideView?.setCallback(object : SVGACallback {
                    override fun onFinished() {
                        mSvgaGuideView?.stopAnimation(true)
                        mSvgaGuideView?.removeCallbacks(null)
                        mSvgaGuideView?.isClickable = false
                    }

                    override fun onPause() = Unit
                    override fun onRepeat() = Unit
                    override fun onStep(frame: Int, percentage: Double) = Unit
                })
                mSvgaGuideView?.startAnimation()
                // Clickable while playing, so taps on the guide view are consumed instead of
                // reaching the views beneath it.
                mSvgaGuideView?.isClickable = true
            }
        }
    }

    /**
     *   跳转认证.
     */
    fun userVerified() {
        // Opens the verification screen through ApiBridge; if getApi returns null, nothing
        // happens.
        ApiBridge.getApi(YY2MPVerifiedAction::class.java)
            ?.showVerifiedActivity(
                mContext, null
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here stops pending callbacks from reaching views that no longer exist, such as
        // the view!! read in setVerified.
        compositeDisposable.clear()
    }

    fun reset() {
        graffitiController?.resetCanvas()
        // Restores the centre tip and the general bottom tip that onPointsChange replaced once
        // drawing began.
        mGraffitiCenterTipsView?.visibility = View.VISIBLE
        mGraffitiBottomTipsTv?.text = mGeneralTipSp

    }

    /** 主要设置路径. */
    private fun initGraffitiFactory() {
        // The first argument is null, and the callback gets this component.
        GraffitiFactory.init(null, getRootDir(), GestureResourceProviderCallback(this))
    }


    private fun initGraffitiDrawView() {
        mGraffitiDrawView?.setOnPointChangeListener(object : IGraffitiDrawView.IPointsChange {
            override fun onPointsChange(nodes: MutableList<BrushElementInfo>) {
                mElements = nodes
                val currentCount = nodes.size
                // 有图案才隐藏引导态
                if (currentCount in 1..(mGraffitiDrawView?.mMaxCount ?: 1)) {
                    mGraffitiCenterTipsView?.visibility = View.GONE
                    mGestureSpannebleUtils.createCostTipSpannable(
                        mContext,
                        currentCount,
                        mCurrentIconUrl,
                        price * currentCount / 10
                    ) { spannable ->
                        mGraffitiBottomTipsTv?.text = spannable
                    }
                }
            }

            override fun onToastMaxCount(maxCount: Int) {
                Toast.makeText(mContext, "最多只能送出${maxCount}个礼物", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /** 完成控件的查找. */
    private fun initView(view: View) {
        mPannelCloseBtn = view.findViewById(R.id.close_btn)
        mClearPannelBtn = view.findViewById(R.id.pannel_clear_btn)
        mGraffitiCenterTipsView = view.findViewById(R.id.graffiti_center_tips_view)
        mGraffitiDrawView = view.findViewById(R.id.graffiti_draw_view)
        mGraffitiBottomTipsTv = view.findViewById(R.id.graffiti_bottom_tips_tv)
        // LinkMovementMethod lets clickable spans in the tip respond to taps, and the transparent
        // highlight hides the pressed colour.
        mGraffitiBottomTipsTv?.movementMethod = LinkMovementMethod.getInstance()
        mGraffitiBottomTipsTv?.highlightColor = Color.TRANSPARENT
        mGraffitiBottomSendBtn = view.findViewById(R.id.graffiti_bottom_send_btn)
    }

    /** 先生成缩略图，再生成svg */
    @SuppressLint("CheckResult")
    fun generateSvgJson() {

        // The screenshot is subscribed separately from the SVG step; its outcome is only logged
        // and does not affect canClick.
        graffitiController?.getScreenshot(getRootDir())
            ?.subscribe({
                MLog.info("GestureGiftComponent", "getScreenshot success")
            }, {
                MLog.info("GestureGiftComponent", "getScreenshot error: $it")
            })?.let { compositeDisposable.add(it) }

        // Passes the canvas width as a float and its height as an int, along with the current
        // elements, a shake strategy and the icon URL. Work runs on the IO scheduler, and results
        // come back on the main thread.
        graffitiController?.generateSvgJson(
            mGraffitiDrawView!!.width.toFloat(),
            mGraffitiDrawView!!.height,
            mElements,
            ShakeAnimationStrategy(),
            mCurrentIconUrl,
            false
        )!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                MLog.info("GestureGiftComponent", "generateSvgJson success")
                canClick = true
            }, {
                MLog.info("GestureGiftComponent", "generateSvgJson error: $it")
                canClick = true
            }).let { compositeDisposable.add(it) }
    }

    /**
     * Resolves to the file directory followed by /svga/temp; the factory and the screenshot both
     * use it.
     */
    private fun getRootDir(): String =
        FileUtilsV2.getFileDir(false).toString() + File.separator +
                "svga" + "/temp"


    fun showGuideSvga() {
        // The guide view is created and added to svga_guide_ly only once; later calls reuse it and
        // simply parse the asset again.
        if (mSvgaGuideView == null) {
            mSvgaGuideView = SVGAImageView(mContext)
            view!!.findViewById<FrameLayout>(R.id.svga_guide_ly).addView(mSvgaGuideView)
        }
        // 开启解析
        mSVGAParser?.parse(mGuideSvgaPath, parseCompletion!!)
    }
}
