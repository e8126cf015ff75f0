package app.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.bridge.ViewIds
import app.util.ToastUtil
import com.zaltatro.shanbao.uitls.SPUtil
import com.zaltatro.shanbao.uitls.ScreenUtil
import com.zaltatro.virtualsinger.R
import org.xml.sax.XMLReader

class PrivacyDialog(context: Context) : Dialog(context, R.style.CustomBaseDialog) {
    private val agreementText = "　　感谢您信任并使用扇宝！扇宝 由示例科技集团（以下简称“我们”）研发和运营，我们将通过<replace/>和<replace/>帮助您了解我们收集、使用、存储和共享个人信息的情况，以及您所享有的相关权利。在使用过程中，请您特别关注：<br/>1.为向您提供音频的播放、制作、展示功能、用户注册等相关服务，我们会根据您使用服务的具体功能需要，收集必要的用户个人信息；您可以通过<replace/>，了解我们个人信息收集的情况。<br/>2.基于您对系统权限的授权同意，我们可能会获取您的设备信息（以保障您帐号与交易安全）、相机权限（拍摄图片）等，您有权拒绝或取消授权；您可以通过<replace/>查看我们调用应用权限的情况。<br/>3.我们会采取业界先进的安全措施保护您的信息安全。<br/>4.未经您同意，我们不会主动与第三方共享或对外提供您的个人信息。您可以通过<replace/>了解我们接入第三方SDK及与第三方共享个人信息的情况。<br/>5.您可以查询、更正、删除您的个人信息，我们也提供帐号注销的渠道。<br/>您可以通过阅读完整版<replace/>和<replace/>了解详细信息。如果您是14周岁以下的未成年人，您需要和您的监护人一起仔细阅读<replace/>，并在征得您的监护人同意后，使用我们的产品、服务或向我们提供个人信息。<br/>请您务必在使用本软件前仔细阅读上述文件，如您同意，请点击“同意”后开始使用我们的服务。"
    /**
     * The user agreement and privacy policy appear twice because the text cites each of them in
     * two places.
     */
    private val links = ArrayList<LinkItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_private)
        setCanceledOnTouchOutside(false)
        // With both calls, back presses and outside touches do nothing, so the user must press one
        // of the two buttons.
        setCancelable(false)
        window?.setGravity(Gravity.CENTER)
        // Each closing <replace/> tag is filled with the next link title as a clickable span.
        findViewById<TextView>(ViewIds.content).text = Html.fromHtml(agreementText, null, object : Html.TagHandler {
            // This counter lives on the single handler object, so it advances across every tag
            // event during one parse.
            var index = 0
            override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
                // Only the closing event inserts text, so each self-closing marker is filled once.
                // The size check leaves any extra markers blank instead of indexing past the list.
                if (tag == "replace" && !opening && index < links.size) {
                    val item = links[index]
                    // The start offset is taken before appending, so the span covers exactly the
                    // inserted title.
                    val start = output.length
                    output.append(SpannableString(item.title))
                    output.setSpan(LinkSpan(item.url, context), start, output.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    index++
                }
            }
        })
        // The multiplication happens before the integer division, so precision is kept. For
        // example, a screen height of 1624 gives 1624*270/812 = 540.
        val targetHeight = ScreenUtil.getScreenHeight() * 270 / 812
        val contentView = findViewById<TextView>(ViewIds.content)
        val params = contentView.layoutParams as LinearLayout.LayoutParams
        params.height = targetHeight
        contentView.layoutParams = params
        // Without this movement method, the clickable spans would not receive taps and the text
        // would not scroll.
        contentView.movementMethod = LinkMovementMethod.getInstance()

        findViewById<TextView>(ViewIds.cancel).setOnClickListener(ButtonClickListener(0, this))
        findViewById<TextView>(ViewIds.confirm).setOnClickListener(ButtonClickListener(1, this))
    }

    private class LinkItem(val title: String, val url: String)

    /**
     * A `type` of 0 means cancel and 1 means confirm.
     */
    private class ButtonClickListener(private val type: Int, private val dialog: PrivacyDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            when (type) {
                0 -> {
                    // This is the same flag `syncAppConfig` sets when the agreement version
                    // differs.
                    SPUtil.setBoolean(dialog.context, "policy", "POLICY_CONFIG_UPDATE", true)
                    // The process is killed only when the dialog's context is not an Activity.
                    if (dialog.context is Activity) (dialog.context as Activity).finish() else Process.killProcess(Process.myPid())
                }
                1 -> {
                    SPUtil.setBoolean(dialog.context, "policy", "POLICY_CONFIG_UPDATE", false)
                    dialog.dismiss()
                }
                else -> throw NullPointerException()
            }
        }
    }

    private class LinkSpan(private val url: String, private val context: Context) : ClickableSpan() {
        override fun onClick(widget: View) {
            val uri = Uri.parse(url)
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                data = uri
                // This flag lets `startActivity` work even when the context is not an Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // If no activity can handle the chooser, or the URL is bad, a toast is shown instead
            // of the exception propagating.
            try {
                context.startActivity(Intent.createChooser(intent, "请选择浏览器"))
            } catch (e: Exception) {
                ToastUtil.show(context, "链接错误或无浏览器")
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#FFFB7272")
            ds.isUnderlineText = false
        }
    }

    /**
     * This block runs at construction, after the property initializers above it, so `links`
     * already exists here.
     */
    init {
        links.add(LinkItem("《扇宝用户服务协议》", "https://docs.example/agreement/user.html"))
        links.add(LinkItem("《扇宝隐私政策》", "https://docs.example/agreement/privacy.html"))
        links.add(LinkItem("《扇宝APP个人信息收集清单》", "https://h5.example/collection/index.html"))
        links.add(LinkItem("《应用权限说明》", "https://h5.example/permission/index.html"))
        links.add(LinkItem("《扇宝第三方共享信息清单》", "https://docs.example/third-party/index.html"))
        links.add(LinkItem("《扇宝用户服务协议》", "https://docs.example/agreement/user.html"))
        links.add(LinkItem("《扇宝隐私政策》", "https://docs.example/agreement/privacy.html"))
        links.add(LinkItem("《扇宝儿童隐私政策》", "https://docs.example/agreement/children.html"))
    }
}
