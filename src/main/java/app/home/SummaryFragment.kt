/*
 * Shows an AI-generated abstract for one file, driven by an AudioViewModel shared with the host
 * activity. Once the view exists, three observers run: a state code picks which of four layouts is
 * visible, incoming abstract text is cached and written only while state is 2, and a loading code
 * of 1 forces the loading layout. The generate and regenerate buttons both request a new abstract
 * with the stored userId and fileId, then switch to loading at once without waiting for the state
 * stream. Each resume restyles the buttons from a stored membership flag, and copy puts the cached
 * text on the clipboard.
 */
package app.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.analytics.CbasTracker
import app.storage.KeyValueStore
import androidx.core.content.ContextCompat
import app.viewmodel.AudioViewModel
import com.bluefire.widget.WaveProgressView
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.util.LogUtils
import com.zenvivo.oversea.recorder.util.ToastManager
import com.zenvivo.oversea.recorder.util.onClickDebounced

class SummaryFragment : Fragment() {

    private lateinit var viewModel: AudioViewModel
    private lateinit var tvAbstract: TextView
    private lateinit var btnGenerate: TextView
    private lateinit var tvRegenerate: TextView
    private lateinit var ibCopy: TextView
    private lateinit var llytGenerate: LinearLayout
    private lateinit var llytGenerateError: LinearLayout
    private lateinit var announceLayout: RelativeLayout
    private lateinit var waveProgressView: WaveProgressView
    /**
     * Last code from the state stream: 0 default, 1 loading, 2 generated, -1 error, and any other
     * value is shown as default; onAbstractChanged and generateAbstract read it.
     */
    private var state: Int = 0
    /**
     * Stays null when no arguments were passed, and then toString() in generateAbstract sends the
     * text "null".
     */
    private var userId: String? = null
    private var fileId: String? = null
    /**
     * Starts empty, so copying before any abstract arrives puts an empty string on the clipboard.
     */
    private var abstractText: String = ""

    companion object {
        // 創建新的Fragment實例
        @JvmStatic
        fun newInstance(userId: String, fileId: String): SummaryFragment {
            // Values go through the arguments Bundle, which the framework restores when the
            // fragment is recreated.
            return SummaryFragment().apply {
                arguments = Bundle().apply {
                    putString("userId", userId)
                    putString("fileId", fileId)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate, before any view exists, so the ids are set before a button can be
        // clicked.
        arguments?.let {
            // 從arguments讀取參數
            userId = it.getString("userId")
            fileId = it.getString("fileId")

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ai_summary, container, false)
        // Must run before onViewCreated attaches the observers, because every observer callback
        // touches these lateinit views.
        initViews(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        CbasTracker.instance.trackShow("voiceclub_idyun_zhaiyao")
        // 在這裡設置按鈕顏色和背景資源
        updateButtonStyles()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the state and text survive view recreation, and LiveData
        // hands the current value to each new observer, which restores the right layout.
        viewModel = ViewModelProvider(requireActivity()).get(AudioViewModel::class.java)
        // Observers are tied to viewLifecycleOwner and stop when the view is destroyed, so no
        // callback reaches views from an old layout.
        viewModel.getLoadingChanged().observe(viewLifecycleOwner) { option1 ->
            onLoadingChanged(option1)
        }

        viewModel.getAbstractChanged().observe(viewLifecycleOwner) { option1 ->
            onAbstractChanged(option1)
        }

        viewModel.getAiSummaryStates().observe(viewLifecycleOwner) { option1 ->
            onStateChanged(option1)
        }
    }

    private fun initViews(view: View) {
        tvAbstract = view.findViewById(R.id.tv_abstract)
        btnGenerate = view.findViewById(R.id.btn_generate)
        ibCopy = view.findViewById(R.id.copy_abstract)
        llytGenerate = view.findViewById(R.id.llyt_generate)
        llytGenerateError = view.findViewById(R.id.llyt_generate_error)
        tvRegenerate = view.findViewById(R.id.tv_regenerate)

        // Copies whatever text is cached at click time, not what the TextView shows.
        ibCopy.onClickDebounced {
            copyToClipboard(this.abstractText)
            CbasTracker.instance.trackClick("voiceclub_idyun_zhaiyao_znzy_copy")
        }
        announceLayout =view.findViewById(R.id.announceLayout)
        btnGenerate.onClickDebounced {
            generateAbstract()
        }

        tvRegenerate.onClickDebounced {
            generateAbstract()
        }

        waveProgressView = view.findViewById(R.id.waveProgressView)
    }

    /**
     * For example, 2 calls showGenerated, which writes the cached abstract; 1 shows loading at a
     * fixed 50 percent.
     */
    private fun onStateChanged(integer: Int) {
        this.state = integer
        when (this.state) {
            0 -> showDefault()
            1 -> {
                showLoading()
                // Progress is set to 50 each time loading starts and is not changed anywhere else
                // in this class.
                waveProgressView.setProgress(50)
            }

            2 -> showGenerated()
            -1 -> showError()
            else -> showDefault()
        }
    }

    /**
     * Text that arrives before state 2 is only cached; showGenerated writes it later, so either
     * arrival order ends with the right text.
     */
    private fun onAbstractChanged(text: String) {
        this.abstractText = text
        if (this.state == 2) {
            tvAbstract.setText(this.abstractText)
        }
    }

    /**
     * Only code 1 has an effect; any other value, null included, leaves the layout to the state
     * stream.
     */
    private fun onLoadingChanged(integer: Int?) {
        if (integer == 1) {
            showLoading()
        }
    }

    /**
     * Shared by both buttons; the click event logged depends on the state current at the moment of
     * the click.
     */
    private fun generateAbstract() {
        viewModel.requestAbstract(userId.toString(),fileId.toString())
        showLoading()
        waveProgressView.setProgress(50)
        // A state of -1 means the error layout was showing, so the click is logged as a restart.
        if(state == -1){
            CbasTracker.instance.trackClick("voiceclub_idyun_zhaiyao_znzy_restartzy")
        }else{
            CbasTracker.instance.trackClick("voiceclub_idyun_zhaiyao_znzy_startzy")
        }
    }

    /**
     * 更新按钮样式（颜色和背景）
     */
    private fun updateButtonStyles() {
        // Defaults to false when the key is absent, which selects the non-member style.
        val isMember = KeyValueStore.getInstance().decodeBool("USER_IS_MEMBER", false)
        val context = context
        
        // Colors and widths need a non-null context and are skipped without one; text and
        // backgrounds are set in both cases.
        if (isMember) {
            // 会员样式
            if (context != null) {
                btnGenerate.setTextColor(ContextCompat.getColor(context, R.color.color_FF2D2C2C))
                tvRegenerate.setTextColor(ContextCompat.getColor(context, R.color.color_FF1C5AEB))
                // The layout params are assigned back so the view requests a new layout with the
                // new width.
                btnGenerate.layoutParams = btnGenerate.layoutParams.apply { width = context.resources.getDimensionPixelSize(R.dimen.dp_135) }
                tvRegenerate.layoutParams = tvRegenerate.layoutParams.apply { width = context.resources.getDimensionPixelSize(R.dimen.dp_135) }
            }
            btnGenerate.text = getString(R.string.generate_ai_picture_member)
            btnGenerate.setBackgroundResource(R.drawable.btn_bg_golden)
            tvRegenerate.text = getString(R.string.regenerate_text)
            tvRegenerate.setBackgroundResource(R.drawable.btn_bg_blue)
        } else {
            // 非会员样式
            if (context != null) {
                btnGenerate.setTextColor(ContextCompat.getColor(context, R.color.color_generate_text))
                tvRegenerate.setTextColor(ContextCompat.getColor(context, R.color.color_generate_text))
                btnGenerate.layoutParams = btnGenerate.layoutParams.apply { width = context.resources.getDimensionPixelSize(R.dimen.dp_185) }
                tvRegenerate.layoutParams = tvRegenerate.layoutParams.apply { width = context.resources.getDimensionPixelSize(R.dimen.dp_185) }
            }
            btnGenerate.text = getString(R.string.generate_ai_picture)
            btnGenerate.setBackgroundResource(R.drawable.btn_bg_blue_solid)
            tvRegenerate.text = getString(R.string.generate_ai_picture)
            tvRegenerate.setBackgroundResource(R.drawable.btn_bg_blue_solid)
        }
    }


    /**
     * All four show methods set the same six views, so nothing from an earlier state stays
     * visible.
     */
    private fun showDefault(){
        LogUtils.d("showDefault")
        tvAbstract.visibility = View.GONE
        llytGenerate.visibility = View.VISIBLE
        ibCopy.visibility = View.GONE
        announceLayout.visibility = View.GONE
        waveProgressView.visibility = View.GONE
        llytGenerateError.visibility = View.GONE
    }


    private fun showGenerated(){
        tvAbstract.visibility = View.VISIBLE
        // Text is written again from the cache, because onAbstractChanged may have skipped it
        // while state was not 2.
        tvAbstract.text = this.abstractText
        llytGenerate.visibility = View.GONE
        ibCopy.visibility = View.VISIBLE
        announceLayout.visibility = View.VISIBLE
        waveProgressView.visibility = View.GONE
        llytGenerateError.visibility = View.GONE
    }

    private fun showError(){
        tvAbstract.visibility = View.GONE
        llytGenerate.visibility = View.GONE
        ibCopy.visibility = View.GONE
        announceLayout.visibility = View.GONE
        waveProgressView.visibility = View.GONE
        llytGenerateError.visibility = View.VISIBLE
    }

    private fun showLoading(){
        tvAbstract.visibility = View.GONE
        llytGenerate.visibility = View.GONE
        ibCopy.visibility = View.GONE
        announceLayout.visibility = View.GONE
        waveProgressView.visibility = View.VISIBLE
        llytGenerateError.visibility = View.GONE
    }

    private fun copyToClipboard(text: String) {
        // requireContext throws when the fragment is detached; the copy button can only be clicked
        // while its view is on screen.
        val clipboard =
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", text)
        clipboard.setPrimaryClip(clip);
        ToastManager.showDefineToast(requireContext(), getString(R.string.copy_text))
    }
}
