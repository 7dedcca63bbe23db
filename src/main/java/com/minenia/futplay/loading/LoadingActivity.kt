/*
 * Shows a full-screen loading screen with a spinning image, then asks native code for version data
 * and either blocks the user with a forced-update dialog or refreshes cached login, category, menu
 * and link data before opening SplashActivity. onCreate sets up the window and a wake lock, then
 * starts iniciarValidacaoEAtualizacao on an IO coroutine, which hands the parsed JSON to
 * verificarAtualizacao. On the update path, the dialog button downloads update.apk with a progress
 * dialog and passes it to the system installer, and onActivityResult re-enters instalarApk once
 * installs from unknown sources are allowed. On the normal path, results go into the AppPrefs,
 * AppData and futebol_links SharedPreferences files, and fetchData ends by navigating on. The
 * external functions at the end are bound to the native library that the companion object loads.
 */
package com.minenia.futplay.loading

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import com.minenia.futplay.R
import com.minenia.futplay.splash.LinkData
import com.minenia.futplay.splash.SplashActivity
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zhy.autolayout.AutoLayoutActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The lint suppression is needed because this activity is shown before SplashActivity as its own
 * loading screen.
 */
@SuppressLint("CustomSplashScreen")
class LoadingActivity : AutoLayoutActivity() {
    private lateinit var powerManager: PowerManager
    /**
     * Acquired in onCreate with a timeout and released in onDestroy only while still held.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Remembers the downloaded APK so that onActivityResult can retry the install after the user
     * grants the install permission.
     */
    private var apkFileToInstall: File? = null

    companion object{
        private const val TAG = "MainActivity"
        /**
         * Runs when the class is first initialised, so the library is loaded before any external
         * method below can be called on an instance.
         */
        init {
            System.loadLibrary("minenia")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Firebase is initialised explicitly before the layout is set or any other work starts.
        FirebaseApp.initializeApp(this)
        setContentView(R.layout.activity_loading)
        // Runs synchronously, so the certificate file is already in cacheDir before
        // iniciarValidacaoEAtualizacao makes any native call.
        saveCertificateToCache()

        // Configurar componentes da UI
        val versionText = findViewById<TextView>(R.id.versionText)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        powerManager = getSystemService(POWER_SERVICE) as PowerManager
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        // A partial wake lock keeps the CPU running even if the screen turns off, while
        // FLAG_KEEP_SCREEN_ON above keeps the display on while this window is visible.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MainActivity::WakeLockTag")
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val versionName = packageInfo.versionName
        versionText.text = "Carregando, aguarde... Versão: $versionName"
        // 10 * 60 * 60 * 1000 = 36,000,000 ms, or ten hours, so the lock still ends by itself if
        // onDestroy is never reached.
        wakeLock?.acquire(10 * 60 * 60 * 1000L) // liberado em onDestroy
        // API 30 and above hide the system bars through the insets controller; older versions rely
        // on the deprecated visibility flags, where IMMERSIVE_STICKY lets swiped-in bars hide
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            val controller = window.insetsController!!
            controller.hide(WindowInsets.Type.systemBars())
        } else {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
        val loadingImage = findViewById<ImageView>(R.id.loadingImage)
        val rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation)
        loadingImage.startAnimation(rotateAnimation)
        // Started last, once the window and the animation are set up, because its results may show
        // a dialog or leave this screen.
        iniciarValidacaoEAtualizacao()
    }

    /**
     * Returns true only when novaVersao is strictly newer, comparing dot-separated parts as
     * numbers and padding the shorter list with zeros. For example, "1.2.10" vs "1.2.9" gives true
     * because 10 > 9, and "1.2" vs "1.2.0" gives false because both are equal. A part that is not
     * a number, such as "3b", counts as 0, and an empty string becomes the single part 0.
     */
    private fun compararVersoes(novaVersao: String, versaoAtual: String): Boolean {
        val novaParts = novaVersao.split(".").map { it.toIntOrNull() ?: 0 }
        val atualParts = versaoAtual.split(".").map { it.toIntOrNull() ?: 0 }

        for (i in 0 until maxOf(novaParts.size, atualParts.size)) {
            val novaNum = novaParts.getOrElse(i) { 0 }
            val atualNum = atualParts.getOrElse(i) { 0 }

            if (novaNum > atualNum) return true
            if (novaNum < atualNum) return false
        }
        return false
    }

    /**
     * The dialog cannot be cancelled, so the update button is the only way out of it. Each press
     * starts a new download through baixarEInstalarApk.
     */
    private fun exibirPopupAtualizacao(title: String, message: String, downloadUrl: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_force_upgrade)
        // Back presses and taps outside the dialog are ignored.
        dialog.setCancelable(false)

        val mStvReleaseNote = dialog.findViewById<TextView>(R.id.mStvReleaseNote)
        val btnUpdate = dialog.findViewById<Button>(R.id.btnUpdate)

        mStvReleaseNote.text = message
        btnUpdate.setOnClickListener {
            baixarEInstalarApk(downloadUrl)
        }

        dialog.show()
    }

    /**
     * Posting to the main looper lets IO coroutines call this. After a one-second delay, it opens
     * SplashActivity and finishes this screen so that Back does not return here.
     */
    private fun navigateToNextActivity() {
        Handler(Looper.getMainLooper()).postDelayed({
            val intent = Intent(this, SplashActivity::class.java)
            startActivity(intent)
            finish()
        }, 1000)
    }

    /**
     * Any exception from getInfo, or from a response that is not a JSON object, skips both the
     * update check and the data refresh and goes straight to SplashActivity.
     */
    private fun iniciarValidacaoEAtualizacao() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = getInfo()
                val jsonObject = JSONObject(response)
                verificarAtualizacao(jsonObject)
            } catch (e: Exception) {
                // Sem resposta válida da versão, segue para a tela inicial com os dados já salvos
                navigateToNextActivity()
            }
        }
    }

    /**
     * Missing keys default to an empty string. An empty versionName compares as version 0, so it
     * never triggers the update dialog and the normal refresh path runs instead.
     */
    private suspend fun verificarAtualizacao(jsonObject: JSONObject) {
        try {
            val versaoAtual = jsonObject.optString("versionName", "")
            val titleAtual = jsonObject.optString("title", "")
            val mensagemAtual = jsonObject.optString("messagem", "")
            val downloadAtual = jsonObject.optString("download", "")
            // If the package cannot be found, "0.0" is used, which makes any non-zero remote
            // version count as newer.
            val versaoInstalada = try {
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                "0.0"
            }

            // A null installed versionName skips the comparison and takes the normal path. The
            // dialog is created on the main thread because views cannot be touched from this IO
            // coroutine.
            if (versaoInstalada != null && compararVersoes(versaoAtual, versaoInstalada)) {
                withContext(Dispatchers.Main) {
                    exibirPopupAtualizacao(titleAtual, mensagemAtual, downloadAtual)
                }
            } else {
                // buscarLogin runs synchronously on this IO coroutine, including its native login
                // call, before fetchData launches its own coroutine.
                buscarLogin()
                fetchData()
                val androidId = getAndroidId()
                // Without an Android ID, the device-based login is not attempted.
                if (androidId != null) {
                    saveAndroidIdAndFetchLogin(androidId, "2")
                }
            }
        } catch (e: Exception) {
            navigateToNextActivity()
        }
    }

    private fun getAndroidId(): String? {
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Returns early when both a username and a password are already stored, so android_id is saved
     * and the device login runs only when saved credentials are missing.
     */
    private fun saveAndroidIdAndFetchLogin(androidId: String, codigo: String) {
        val sharedPreferences = getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        val username = sharedPreferences.getString("username", null)
        val senha = sharedPreferences.getString("password", null)
        if (!username.isNullOrEmpty() && !senha.isNullOrEmpty()) {
            return
        }
        editor.putString("android_id", androidId)
        editor.apply()

        // The native call runs on its own IO coroutine. Failures are ignored and leave AppPrefs
        // unchanged.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = fetchLogin(androidId, codigo)
                saveLoginResponseToSharedPreferences(response)
            } catch (e: Exception) {
                // Tratar exceções silenciosamente
            }
        }
    }

    /**
     * Only bodies that look like a JSON object after trimming are parsed. Every top-level key is
     * copied into AppPrefs as text under the same name, so a returned "username" or "password"
     * becomes the saved credentials that buscarLogin uses on the next launch.
     */
    private fun saveLoginResponseToSharedPreferences(response: String) {
        try {
            if (response.trim().startsWith("{") && response.trim().endsWith("}")) {
                val jsonResponse = JSONObject(response)
                val sharedPreferences = getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                val keys = jsonResponse.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = jsonResponse.getString(key)
                    editor.putString(key, value)
                }
                editor.apply()
            }
        } catch (e: Exception) {
            // Tratar exceções silenciosamente
        }
    }

    /**
     * The four native calls run in order. If any of them throws, nothing is written. Once all four
     * succeed, each result is stored under its own key in AppData, and either way the screen moves
     * on to SplashActivity.
     */
    private fun fetchData() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val jsonData = getCategoriesFromServer()
                val tabelasData = fetchTabelas()
                val menuResponse = getMenu()
                val menuCineResponse = getMenuCine()
                val sharedPreferences = getSharedPreferences("AppData", Context.MODE_PRIVATE)
                sharedPreferences.edit().putString("jsonData", jsonData).apply()
                sharedPreferences.edit().putString("tabelasData", tabelasData).apply()
                sharedPreferences.edit().putString("menuResponse", menuResponse).apply()
                sharedPreferences.edit().putString("menuCineResponse", menuCineResponse).apply()
                navigateToNextActivity()
            } catch (e: Exception) {
                e.printStackTrace()
                navigateToNextActivity()
            }
        }
    }

    /**
     * Does anything only when both a username and a password are saved. The response fields are
     * copied into AppPrefs one by one, and only the ones present are written, so older values for
     * missing fields stay as they were.
     */
    private fun buscarLogin() {
        val sharedPreferences = getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
        val username = sharedPreferences.getString("username", null)
        val password = sharedPreferences.getString("password", null)
        if (username != null && password != null) {
            val responseJson = executarLogin(username, password)
            try {
                // The response is parsed with Gson. A failure to parse, or to read a field, lands
                // in the catch below, and no fields from this response are saved.
                val jsonResponse = Gson().fromJson(responseJson, JsonObject::class.java)
                val editor = sharedPreferences.edit()

                editor.putString("username", jsonResponse.get("username").asString)

                if (jsonResponse.has("username")) editor.putString("username", jsonResponse.get("username").asString)
                if (jsonResponse.has("password")) editor.putString("password", jsonResponse.get("password").asString)
                if (jsonResponse.has("status")) editor.putString("status", jsonResponse.get("status").asString)
                if (jsonResponse.has("is_trial")) editor.putString("is_trial", jsonResponse.get("is_trial").asString)
                if (jsonResponse.has("exp_date")) editor.putString("exp_date", jsonResponse.get("exp_date").asString)
                if (jsonResponse.has("created_at")) editor.putString("created_at", jsonResponse.get("created_at").asString)
                if (jsonResponse.has("max_connections")) editor.putString("max_connections", jsonResponse.get("max_connections").asString)
                if (jsonResponse.has("qrcode")) editor.putString("qrcode", jsonResponse.get("qrcode").asString)
                if (jsonResponse.has("whatsapp")) editor.putString("whatsapp", jsonResponse.get("whatsapp").asString)
                if (jsonResponse.has("url")) editor.putString("url", jsonResponse.get("url").asString)
                if (jsonResponse.has("port")) editor.putString("port", jsonResponse.get("port").asString)
                if (jsonResponse.has("background")) editor.putString("background", jsonResponse.get("background").asString)
                if (jsonResponse.has("logo")) editor.putString("logo", jsonResponse.get("logo").asString)
                if (jsonResponse.has("mensagem")) editor.putString("mensagem", jsonResponse.get("mensagem").asString)
                if (jsonResponse.has("api_mp")) editor.putString("api_mp", jsonResponse.get("api_mp").asString)
                loadDados(this)
                editor.apply()
            } catch (e: Exception) {
                loadDados(this)
            }
            loadDados(this)
        }
    }


    /**
     * Downloads the link list on a separate IO coroutine and stores each entry's link under its
     * name. Entries with the same name overwrite each other, so the last one wins. Names missing
     * from a new list keep their old value, and a failed parse stores nothing.
     */
    private fun loadDados(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val jsonString = fetchDados()
                val dataList = parseJson(jsonString)
                dataList?.forEach { data ->
                    saveToSharedPreferences(context, data.name, data.link)
                }
            } catch (e: Exception) {
                // Tratar exceções silenciosamente
            }
        }
    }

    /**
     * Writes a single key with its own apply, so each link is committed on its own.
     */
    private fun saveToSharedPreferences(context: Context, key: String, link: String) {
        val sharedPreferences = context.getSharedPreferences("futebol_links", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString(key, link)
        editor.apply()
    }

    /**
     * The anonymous TypeToken keeps the generic List<LinkData> type for Gson. Malformed JSON
     * yields null instead of an exception, and callers treat null as "nothing to save".
     */
    private fun parseJson(jsonString: String): List<LinkData>? {
        return try {
            Gson().fromJson(jsonString, object : TypeToken<List<LinkData>>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Copies the certificate asset into the cache once. An existing file is kept, so a changed
     * asset replaces it only after the cache is cleared.
     */
    private fun saveCertificateToCache() {
        try {
            val file = File(cacheDir, "cacert.pem")
            if (!file.exists()) {
                val inputStream = assets.open("cacert.pem")
                val outputStream = FileOutputStream(file)
                val buffer = ByteArray(1024)
                var bytesRead: Int
                // Copies in 1024-byte chunks until read reports no more bytes.
                while (inputStream.read(buffer).also { bytesRead = it } > 0) {
                    outputStream.write(buffer, 0, bytesRead)
                }
                outputStream.close()
                inputStream.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The progress dialog is shown on the main thread before the IO coroutine starts, and the
     * coroutine reports progress back to it.
     */
    private fun baixarEInstalarApk(downloadUrl: String) {
        val progressDialog = ProgressDialog(this).apply {
            setTitle("Baixando Atualização")
            setMessage("Por favor, aguarde...")
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setCancelable(false)
            show()
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val url = URL(downloadUrl)
                val conexao = url.openConnection() as HttpURLConnection
                conexao.connect()
                // This is -1 when the server sends no length, and in that case progress stays at
                // 0% throughout the download.
                val tamanhoArquivo = conexao.contentLengthLong
                // A fixed name in the app's external Downloads folder, so each download overwrites
                // the previous update.apk.
                val arquivoApk = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk")
                val inputStream = conexao.inputStream
                val outputStream = FileOutputStream(arquivoApk)
                val buffer = ByteArray(4096)
                var totalBytesLidos = 0L
                var bytesLidos: Int
                while (inputStream.read(buffer).also { bytesLidos = it } != -1) {
                    outputStream.write(buffer, 0, bytesLidos)
                    totalBytesLidos += bytesLidos
                    // For example, 2,500,000 of 10,000,000 bytes read gives 2,500,000 * 100 /
                    // 10,000,000 = 25. Multiplying before dividing keeps the integer result from
                    // collapsing to 0.
                    val progresso = if (tamanhoArquivo > 0) (totalBytesLidos * 100 / tamanhoArquivo).toInt() else 0
                    // The dialog must be updated on the main thread, so one update is posted per
                    // 4096-byte chunk.
                    Handler(Looper.getMainLooper()).post {
                        progressDialog.progress = progresso
                        progressDialog.setMessage("Baixando... $progresso%")
                    }
                }
                outputStream.flush()
                outputStream.close()
                inputStream.close()
                conexao.disconnect()
                // The installer is started only after the file is complete and all streams are
                // closed.
                Handler(Looper.getMainLooper()).post {
                    progressDialog.dismiss()
                    instalarApk(arquivoApk)
                }
            } catch (e: Exception) {
                // On any failure, the progress dialog is closed and a toast is shown. The
                // forced-update dialog stays open, so the user can try again.
                Handler(Looper.getMainLooper()).post {
                    progressDialog.dismiss()
                    Toast.makeText(this@LoadingActivity, "Erro ao baixar atualização!", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * On API 26 and above, without permission to install unknown apps, this opens that settings
     * page for this package and returns. onActivityResult then calls this method again with the
     * remembered file.
     */
    fun instalarApk(apkFile: File) {
        apkFileToInstall = apkFile

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!packageManager.canRequestPackageInstalls()) {
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                    data = Uri.parse("package:$packageName")
                }
                startActivityForResult(intent, 1234)
                return
            }
        }

        // The authority must match a FileProvider declared as "<package>.provider"; otherwise
        // getUriForFile throws.
        val uriApk = FileProvider.getUriForFile(this, "$packageName.provider", apkFile)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uriApk, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI. NEW_TASK starts the
            // installer in its own task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing a lock that its timeout has already freed would throw, hence the isHeld check.
        wakeLock?.let { if (it.isHeld) it.release() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1234 is the request code passed to startActivityForResult in instalarApk.
        if (requestCode == 1234 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (packageManager.canRequestPackageInstalls()) {
                Toast.makeText(this, "Permissão concedida! Agora instale o APK.", Toast.LENGTH_SHORT).show()
                apkFileToInstall?.let { instalarApk(it) }
            } else {
                Toast.makeText(this, "A instalação de fontes desconhecidas foi bloqueada!", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Native entry points backed by the library loaded in the companion object. Callers parse
     * their return values as JSON and catch any failure.
     */
    external fun getInfo(): String
    external fun fetchLogin(androidId: String, codigo: String): String
    external fun getCategoriesFromServer(): String
    external fun fetchTabelas(): String
    external fun getMenu(): String
    external fun getMenuCine(): String
    external fun executarLogin(username: String, password: String): String
    external fun fetchDados(): String
}
