/*
 * Login dialog filled in with the locally saved account and password. The eye icon toggles the
 * password between masked and plain text. Web login runs loginWith on the executor inside
 * ctx.runWithCatchDialog. Only on success does it call logResult(true) and dismiss, both on the UI
 * thread. The WeChat button hands off to wxLogin and closes the dialog; cancel just closes it.
 */
package com.calmelin.appstore.dialog

import android.app.Activity
import android.app.Dialog
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import com.calmelin.appstore.databinding.DlgLoginBinding
import com.calmelin.appstore.lib.ZmjWebApi
import com.calmelin.appstore.service.runWithCatchDialog
import java.util.concurrent.ScheduledExecutorService

/**
 * 登入用户对话框.
 */
class LoginDialog(
        ctx : Activity,
        private val webApi : ZmjWebApi,
        private val executor : ScheduledExecutorService,
        private val logResult : (Boolean) -> Unit,
        private val wxLogin : () -> Unit
) : Dialog(ctx) {

    /**
     * Initialized before the init block runs, so setContentView there always has a binding.
     */
    private val binding = DlgLoginBinding.inflate(this.layoutInflater)

    init {
        this.setContentView(binding.root)

        // 填写本地保存的账号密码.
        binding.dloEtPassword.setText(webApi.userWebApi.localPassword)
        binding.dloEtAccount.setText(webApi.userWebApi.localAccount)

        // 点击大眼睛, 触发显示密码事件.
        binding.dloIvShowPassword.setOnClickListener {
            // `and` binds tighter than `>`, so this tests the password-variation bit: when set,
            // the field switches to plain text with no masking; otherwise both the password type
            // and masking are restored.
            if (binding.dloEtPassword.inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD > 0) {
                binding.dloEtPassword.inputType = InputType.TYPE_CLASS_TEXT
                binding.dloEtPassword.transformationMethod = null
            }else {
                binding.dloEtPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                binding.dloEtPassword.transformationMethod = PasswordTransformationMethod()
            }
        }

        // 点击登入啊, 触发网页登入事件.
        binding.dloBtWebLogin.setOnClickListener {
            val account  = binding.dloEtAccount.text.toString()
            val password = binding.dloEtPassword.text.toString()
            // With either field empty, the click does nothing and shows no message.
            if (account.isNotEmpty() && password.isNotEmpty()) {
                this.executor.submit {
                    ctx.runWithCatchDialog {
                        // A false result leaves the dialog open and never calls logResult, so
                        // logResult is only ever called with true.
                        if (this.webApi.userWebApi.loginWith(account, password)) {
                            // The callback and dismiss touch UI, so they leave the executor thread
                            // first.
                            ctx.runOnUiThread {
                                this.logResult(true)
                                this.dismiss()
                            }
                        }
                    }
                }
            }
        }

        // 点击取消, 关闭当前对话框.
        binding.dloBtCancel.setOnClickListener {
            this.dismiss()
        }

        // 点击微信登入, 触发微信登入事件.
        binding.dloBtWxLogin.setOnClickListener {
            // wxLogin runs before dismiss, both on the UI thread.
            this.wxLogin()
            this.dismiss()
        }
    }
}
