/*
 * Builds the app's main home screen: it goes full screen, keeps the display and CPU awake, and
 * wires the menu entries so that each one opens another activity, swaps a fragment into the top
 * bar container, or opens a dialog or popup. Account state is read from the "AppPrefs" shared
 * preferences each time the screen resumes, which updates the message badge, the membership label
 * and the expiry text, then loads the films fragment. The message popup reads the same "mensagem"
 * entry, clears it when confirmed and re-runs that refresh. The wake lock is taken in onCreate and
 * released in onDestroy.
 */
package com.minenia.futplay.splash

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat

import com.minenia.futplay.R
import com.minenia.futplay.canais.CanaisActivity
import com.minenia.futplay.futebol.FutebolActivity
import com.minenia.futplay.hot.HotActivity
import com.minenia.futplay.recarga.RecargaActivity
import com.minenia.futplay.search.SearchActivity
import com.minenia.futplay.settings.SettingsActivity
import com.zhy.autolayout.AutoLayoutActivity

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SplashActivity : AutoLayoutActivity() {

    private lateinit var powerManager: PowerManager
    /**
     * Nullable so onDestroy can test it with a safe call. It is assigned in onCreate, and
     * onDestroy releases it only while it is still held.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before setupUI runs, because every findViewById there
        // searches this layout.
        setContentView(R.layout.activity_new)
        // Configurações de janela para tela cheia
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Manter a tela ligada
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Obter o serviço PowerManager
        powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager

        // Definir visibilidade UI para full-screen
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN

        // Criar um wakelock para manter a CPU ligada
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SplashActivity::WakeLockTag")
        // 10*60*60*1000 = 36,000,000 ms. A lock taken with a timeout is released on its own once
        // that time ends, or in onDestroy when the screen closes first.
        wakeLock?.acquire(10*60*60*1000L /* 10 horas */)

        // Esconder a barra de navegação
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above the window draws behind the system bars, and the insets
            // controller hides both the status and navigation bars.
            window.setDecorFitsSystemWindows(false)
            val controller = window.insetsController
            controller!!.hide(WindowInsets.Type.systemBars())
        } else {
            // Older releases replace the decorView flags set a few lines above with a combined
            // value. IMMERSIVE_STICKY lets a swipe show the bars for a short time, after which
            // they hide again.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
        }

        // Configuração da UI específica da Activity
        setupUI()

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupUI() {
        // Lookups and listeners run in order inside this block. If any step throws, the steps
        // after it are skipped, and the empty catch lets the screen keep running without logging
        // anything.
        try {
            // === 1. Inicialização das View References ===
            val adLayout = findViewById<View>(R.id.adLayout)
            val mLayoutMembership = findViewById<LinearLayout>(R.id.mLayoutMembership)
            val mLayoutMsg = findViewById<LinearLayout>(R.id.mLayoutMessage)
            val aovivo = findViewById<TextView>(R.id.aovivo) // TextView aovivo
            val hot = findViewById<TextView>(R.id.hot) // TextView hot
            val streaming = findViewById<TextView>(R.id.streaming) // TextView streaming
            val filmes = findViewById<TextView>(R.id.filmes) // TextView filmes
            val futebol = findViewById<TextView>(R.id.futebol) // TextView futebol
            val kids = findViewById<ImageView>(R.id.kids) // ImageView kids
            // Both search views open the same SearchActivity, so either layout area works as the
            // search entry point.
            val search = findViewById<View>(R.id.mLayoutSearch)
            val mLlSearch = findViewById<View>(R.id.mLlSearch)
            val profile = findViewById<View>(R.id.mLayoutPersonal)


            // === 2. Configurar Listeners ===

            search.setOnClickListener {
                val intent = Intent(this, SearchActivity::class.java)
                this.startActivity(intent)
            }

            mLlSearch.setOnClickListener {
                val intent = Intent(this, SearchActivity::class.java)
                this.startActivity(intent)
            }

            profile.setOnClickListener {
                val intent = Intent(this, SettingsActivity::class.java)
                this.startActivity(intent)
            }

            // Launch recharge page
            mLayoutMembership.setOnClickListener {
                val intent = Intent(this, RecargaActivity::class.java)
                this.startActivity(intent)
            }

            // Launch message push page
            mLayoutMsg.setOnClickListener {
                // The popup shows whatever is stored under "mensagem" at the moment of the click,
                // not a value cached when the screen opened.
                showPopupNotification()
            }

            aovivo.setOnClickListener {
                val intent = Intent(this, CanaisActivity::class.java)
                this.startActivity(intent)
            }

            hot.setOnClickListener {
                // The hot entry asks for a four-digit code before HotActivity is opened.
                showPasswordPopup()
            }

            // Streaming, films and kids each replace the fragment in topbar_container and reset
            // adLayout to bg_home. Live channels and football start separate activities instead.
            streaming.setOnClickListener {
                // Clique no streaming - muda fragment
                val fragmentManager = this.supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                val fragment = StreamingFragment()
                fragmentTransaction.replace(R.id.topbar_container, fragment)
                fragmentTransaction.commit()

                adLayout.setBackgroundResource(R.drawable.bg_home)
            }

            filmes.setOnClickListener {
                val fragmentManager = this.supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                val fragment = FilmesFragment()
                fragmentTransaction.replace(R.id.topbar_container, fragment)
                fragmentTransaction.commit()

                adLayout.setBackgroundResource(R.drawable.bg_home)
            }

            futebol.setOnClickListener {
                // Clique no futebol - abre a FutebolActivity
                val intent = Intent(this, FutebolActivity::class.java)
                this.startActivity(intent)
            }

            kids.setOnClickListener {
                val fragmentManager = this.supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                val fragment = KidsFragment()
                fragmentTransaction.replace(R.id.topbar_container, fragment)
                fragmentTransaction.commit()

                adLayout.setBackgroundResource(R.drawable.bg_home)
            }

            // === 3. Aplicar os efeitos de foco aos TextView do menu ===
            val textViewsToFocus = listOf(aovivo, futebol, filmes, streaming)

            // Only these four text entries switch between bold and regular on focus. The hot text
            // and the kids image keep their default look.
            for (textView in textViewsToFocus) {
                applyFocusEffectTextView(textView)
            }

        } catch (e: Exception) {
        }
    }


    @SuppressLint("MissingInflatedId")
    private fun showPasswordPopup() {
        val builder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val dialogView = inflater.inflate(R.layout.password_dialog, null)

        // Referências aos elementos do layout
        val editText1 = dialogView.findViewById<EditText>(R.id.mEditFirst)
        val editText2 = dialogView.findViewById<EditText>(R.id.mEditSecond)
        val editText3 = dialogView.findViewById<EditText>(R.id.mEditThird)
        val editText4 = dialogView.findViewById<EditText>(R.id.mEditFourth)

        val btnConfirm = dialogView.findViewById<Button>(R.id.mButtonTwoConfirm)
        val btnCancel = dialogView.findViewById<Button>(R.id.mButtonCancel)

        val editTexts = arrayOf(editText1, editText2, editText3, editText4)

        // Auto-foco entre dígitos
        for (i in 0 until 4) {
            // Each watcher captures its own index i, so the listener on field 0 moves focus to
            // field 1, and so on.
            editTexts[i].addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // When the text length reaches 1 in field 2, focus moves to field 3. In field
                    // 3 the check i < 3 fails, so focus stays there and the user presses confirm.
                    if (s?.length == 1 && i < editTexts.size - 1) {
                        editTexts[i + 1].requestFocus()
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        // Criar o Dialog
        val dialog = builder
            .setView(dialogView)
            .setCancelable(false)
            .create()

        // Ação do botão confirmar
        btnConfirm.setOnClickListener {
            // Empty fields add nothing to the string, so with digits typed only in the first three
            // fields the result is three characters long and can never match.
            val password = "${editText1.text}${editText2.text}${editText3.text}${editText4.text}"
            val correctPassword = "9865"

            // On a mismatch only a toast is shown; the dialog stays open and the entered digits
            // are kept for editing.
            if (password == correctPassword) {
                startActivity(Intent(this, HotActivity::class.java))
                // HotActivity is started before the dialog is dismissed, so the new screen is
                // already launching when the dialog closes.
                dialog.dismiss()
            } else {
                Toast.makeText(this, "Senha incorreta!", Toast.LENGTH_SHORT).show()
            }
        }

        // Ação do botão cancelar
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }


    /**
     * Both fonts are loaded once for each call and captured by the listener, so gaining or losing
     * focus only swaps the typeface without loading it again.
     */
    private fun applyFocusEffectTextView(textView: TextView) {
        val regularFont = ResourcesCompat.getFont(this, R.font.open_sans_regular)
        val boldFont = ResourcesCompat.getFont(this, R.font.open_sans_bold)

        textView.setOnFocusChangeListener { _, hasFocus ->
            textView.typeface = if (hasFocus) boldFont else regularFont
        }
    }

    @SuppressLint("SetTextI18n")
    private fun checkAndShowIcon() {
        try {
            // Obter as preferências compartilhadas
            val sharedPreferences = getSharedPreferences("AppPrefs", MODE_PRIVATE)
            val message = sharedPreferences.getString("mensagem", "")

            // Referência à TextView
            val textMsgNumber = findViewById<TextView>(R.id.mTextMsgNumber)
            if (textMsgNumber == null) {
                return
            }

            // Mostrar ou esconder a TextView com base na mensagem
            if (message != null && message != "") {
                textMsgNumber.visibility = View.VISIBLE // Exibe a TextView
            } else {
                textMsgNumber.visibility = View.GONE // Esconde a TextView
            }

            // Extrair o status e status_trial das preferências
            val status = sharedPreferences.getString("status", "expirado") ?: "expirado" // Valor padrão: "expirado"
            val statusTrial = sharedPreferences.getString("is_trial", "0") ?: "0" // Valor padrão: "0"

            // Definir o texto da TextView com base no status
            val textRegister = findViewById<TextView>(R.id.mTvRegister)
            if (textRegister == null) {
                return
            }

            // The trial case has to come before the plain "ativo" case. With status "ativo" and
            // is_trial "1" the label is "Teste", while "ativo" with any other trial value gives
            // "VIP".
            val membershipText = when {
                status == "ativo" && statusTrial == "1" -> "Teste"
                status == "ativo" -> "VIP"
                status == "expirado" -> "Vencido"
                status == "banido" -> "Banido"
                else -> "Desconhecido"
            }
            textRegister.text = membershipText

            // Data de vencimento do usuário
            val expDateString = sharedPreferences.getString("exp_date", "0") ?: "0"
            // A non-numeric value such as "abc" gives null from toLongOrNull and becomes 0, which
            // is then formatted as the epoch start in the device's time zone.
            val expDate: Long = expDateString.toLongOrNull() ?: 0L
            val formattedExpDate = convertTimestampToDate(expDate)

            val textExpireTips = findViewById<TextView>(R.id.mTvExpireTips)
            if (textExpireTips == null) {
                return
            }

            textExpireTips.text = formattedExpDate

            // Carregar o fragmento FilmesFragment
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            val fragment = FilmesFragment()
            fragmentTransaction.replace(R.id.topbar_container, fragment)
            fragmentTransaction.commit()

        } catch (ignored: Exception) {
        }
    }

    // Função utilitária para converter um timestamp em uma string com data e hora
    private fun convertTimestampToDate(timestamp: Long): String {
        // The stored value is read as seconds. For example 1,000 becomes 1,000,000 ms before
        // formatting as day/month/year hours:minutes in the default locale.
        return try {
            val date = Date(timestamp * 1000) // Converter o timestamp para milissegundos
            val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
            dateFormat.format(date)
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao converter timestamp", e)
            "Data inválida"
        }
    }

    private fun showPopupNotification() {
        try {
            // Carregar o layout do popup
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = inflater.inflate(R.layout.dialog_msg_push, null)

            // Obter SharedPreferences
            val sharedPreferences = getSharedPreferences("AppPrefs", MODE_PRIVATE)
            val message = sharedPreferences.getString("mensagem", "")

            // Separar a mensagem por ";"
            val parts = message?.split(";") ?: listOf("Título", "Sem mensagens")
            val title = parts.getOrNull(0) ?: "Título padrão"
            val contentText = parts.getOrNull(1) ?: "Sem mensagens"


            // Inicializar TextViews
            val tvTitle = popupView.findViewById<TextView>(R.id.assunto)
            val mvMsg = popupView.findViewById<TextView>(R.id.mTvContent)
            val mBtnOk = popupView.findViewById<Button>(R.id.mBtnOk)

            // Atualizar o conteúdo
            tvTitle.text = title
            mvMsg.text = contentText

            // Configurar e exibir o PopupWindow
            val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0)

            // Configurar ação do botão OK
            mBtnOk.setOnClickListener {
                // Clearing the entry before calling checkAndShowIcon means the refresh sees "", so
                // it hides the badge. That refresh also reloads the films fragment.
                sharedPreferences.edit().putString("mensagem", "").apply()
                checkAndShowIcon()
                popupWindow.dismiss()
            }

        } catch (e: Exception) {
            Log.e(TAG, "Erro ao exibir a mensagem", e)
        }
    }

    override fun onResume() {
        // Runs on first display and every time the user returns from another screen, so changes
        // that other activities write to the preferences show up here.
        super.onResume()

        // Verificar e mostrar o ícone com base nos shared preferences
        checkAndShowIcon()
    }

    /**
     * super is not called, so back only opens this popup. The activity closes only through
     * finish() in the confirm handler, and cancel just dismisses the popup.
     */
    override fun onBackPressed() {
        val layout: View = LayoutInflater.from(this).inflate(R.layout.dialog_new_user_first, null)
        val btnConfirm = layout.findViewById<TextView>(R.id.mBtnConfirm)
        val btnCancel = layout.findViewById<TextView>(R.id.mBtnCancel)

        val popupWindow = PopupWindow(
            layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
        )

        // Set up the popup window behavior
        val rootView =
            findViewById<View>(android.R.id.content) // Obtém a view raiz da Activity
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0)

        btnConfirm.setOnClickListener {
            popupWindow.dismiss()
            finish() // Encerra a Activity
        }

        btnCancel.setOnClickListener { popupWindow.dismiss() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A lock acquired with a timeout may already have been released when its time ran out. The
        // isHeld check avoids releasing a lock that is no longer held, which would throw.
        wakeLock?.let { if (it.isHeld) it.release() }
    }

    companion object {
        private const val TAG = "SplashActivity"

        init {
            // This runs in the class's static initialization, before any instance is created. If
            // the library cannot be found, loading the class fails with an UnsatisfiedLinkError.
            System.loadLibrary("minenia")
        }
    }
}
