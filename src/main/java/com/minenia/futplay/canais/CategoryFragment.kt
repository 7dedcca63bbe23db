package com.minenia.futplay.canais

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.RawResourceDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.ui.PlayerView

import com.minenia.futplay.R
import com.minenia.futplay.splash.SplashActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CategoryFragment : Fragment() {
    private var wakeLock: PowerManager.WakeLock? = null
    private lateinit var player: ExoPlayer
    private lateinit var mLlTab: LinearLayout
    private lateinit var mLvTab: ListView
    private lateinit var mAflRightArrow: FrameLayout
    private lateinit var tabAdapter: TabAdapter
    private lateinit var categoryListView: ListView
    private lateinit var categoryAdapter: ArrayAdapter<String>
    private lateinit var channelListView: ListView
    private lateinit var channelAdapter: ChannelAdapter
    private lateinit var epgall: FrameLayout
    private lateinit var playerView: PlayerView
    private lateinit var currentKbpsTextView: TextView
    private lateinit var dateListView: ListView
    private lateinit var programListView: ListView
    private lateinit var tabcanais: LinearLayout
    private var selectedCategory: Category? = null
    private var playerListener: Player.Listener? = null
    private var lastClickedPosition = -1
    private var isUIHidden = false
    private var currentChannelId: String? = null
    private var backPressedTime: Long = 0
    private var reconnectionAttempts = 0
    private val reconnectionHandler = Handler(Looper.getMainLooper())
    private var bandwidthListener: AnalyticsListener? = null

    companion object {
        private const val ARG_CATEGORIES = "categories"
        fun newInstance(categoriesJson: String): CategoryFragment {
            val fragment = CategoryFragment()
            val args = Bundle()
            args.putString(ARG_CATEGORIES, categoriesJson)
            fragment.arguments = args
            return fragment
        }
    }

    private var isLongPress = false
    private val longPressHandler = Handler(Looper.getMainLooper())
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_category, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Handle back press
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!isUIHidden) {
                    // Esconde a interface
                    toggleUIVisibility(false)
                } else {
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - backPressedTime < 1000) { // Check for double press within 1 second
                        val intent = Intent(requireContext(), SplashActivity::class.java)
                        startActivity(intent)
                        requireActivity().finish() // Finish current activity
                    } else {
                        backPressedTime = currentTime
                        Toast.makeText(requireContext(), "Pressione voltar novamente para sair", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })

        // Inicializar variáveis
        mLlTab = view.findViewById(R.id.mLlTab)
        mLvTab = view.findViewById(R.id.mLvTab)
        categoryListView = view.findViewById(R.id.categoryListView)
        channelListView = view.findViewById(R.id.channelListView)
        playerView = view.findViewById(R.id.playerView)
        currentKbpsTextView = view.findViewById(R.id.currentKbpsTextView)
        epgall = view.findViewById(R.id.epgall)
        tabcanais = view.findViewById(R.id.tabcanais)
        dateListView = view.findViewById(R.id.mLvDate)
        programListView = view.findViewById(R.id.mLvEpg)
        mAflRightArrow = view.findViewById(R.id.mAflRightArrow)

        categoryListView.isClickable = true
        categoryListView.isFocusable = true
        categoryListView.isFocusableInTouchMode = true
        channelListView.isFocusable = true
        channelListView.isFocusableInTouchMode = true

        val activityTabLayout = requireActivity().findViewById<View>(R.id.mLlTab)
        val childContentView = requireActivity().findViewById<View>(R.id.mFlChildContent)

        val tabNames = listOf("Favoritos", "Recentes", "Todos os Canais")

        // Define o contexto
        val context = requireContext()

        player = ExoPlayer.Builder(context).build()  // Inicializa o ExoPlayer
        playerView.player = player
        val categories = arguments?.getString(ARG_CATEGORIES)
        val listType = object : TypeToken<List<Category>>() {}.type
        val list: List<Category> = Gson().fromJson(categories, listType) ?: emptyList() // Catálogo vazio ("")


        tabAdapter = TabAdapter(
            context,
            tabNames
        )
        mLvTab.adapter = tabAdapter

// Convertendo a lista de categorias para uma lista de nomes
        val categoryNames = list.map { it.category_name }
        categoryAdapter = CategoryAdapter(context, categoryNames)
        categoryListView.adapter = categoryAdapter

        val channels =
            if (selectedCategory?.channels != null) selectedCategory!!.channels else listOf() // Retorna uma lista vazia se selectedCategory ou channels for null
        channelAdapter = ChannelAdapter(context, channels)
        channelListView.adapter = channelAdapter

// Configura o KeyListener para channelListView: pressionamento longo alterna os favoritos, curto reproduz o canal
        channelListView.setOnKeyListener { _, keyCode, event ->
            val position = channelListView.selectedItemPosition // Obter a posição selecionada na lista
            // Checa se a 'position' é válida na lista exibida (categoria, favoritos ou recentes)
            if (position >= 0 && position < channelAdapter.count) {
                val channel = channelAdapter.getItem(position)!! // Acessar o canal correspondente

                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (event.repeatCount == 0) { // As repetições da tecla segurada não agendam outra troca
                            isLongPress = false
                            longPressHandler.postDelayed({
                                isLongPress = true
                                toggleFavorite(channel) // Adiciona ou remove dos favoritos
                            }, 500) // Tempo para considerar como longo pressionamento
                        }
                        return@setOnKeyListener true // Consumido: a lista não faz o seu próprio clique
                    }
                } else if (event.action == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        longPressHandler.removeCallbacksAndMessages(null)
                        if (!isLongPress) {
                            handleChannelClick(channel, position) // Se não for longo pressionamento
                        }
                        return@setOnKeyListener true
                    }
                }
            }
            false // Indica que o evento não foi consumido
        }


// Focar na lista de categorias
        categoryListView.choiceMode = ListView.CHOICE_MODE_SINGLE
        categoryListView.requestFocus()


        categoryListView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) { // Verifica se o categoryListView recebe foco
                toggleTextVisibility(true)
                activityTabLayout.layoutParams.width = 350 // Define a largura em pixels
                activityTabLayout.requestLayout() // Atualiza o layout para aplicar a alteração

                // Anima o FrameLayout para mover para a direita
                childContentView.animate().translationX(230f) // Move o FrameLayout 230 pixels para a direita
                    .setDuration(100) // Duração da animação em milissegundos
                    .start()
                // Se nenhuma categoria foi selecionada, selecionar a primeira por padrão
                if (selectedCategory == null && list.isNotEmpty()) {
                    selectedCategory = list[0] // Pega a primeira categoria
                }
                // Exibe os canais da categoria selecionada
                selectedCategory?.let { exibirCanaisDaCategoria(it) }
            }
        }

        categoryListView.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                val position = categoryListView.selectedItemPosition // Obtenha a posição selecionada
                if (position >= 0 && position < list.size) {
                    selectedCategory = list[position] // Atualiza a categoria selecionada
                    exibirCanaisDaCategoria(selectedCategory!!)
                    return@setOnKeyListener true // Indica que o evento foi tratado
                }
            }
            false // Indica que o evento não foi consumido
        }


// Evento de clique na categoria
        categoryListView.setOnItemClickListener { _, _, position, _ ->
            selectedCategory = list[position]
            exibirCanaisDaCategoria(selectedCategory!!)
        }

// Evento de clique no canal
        channelListView.setOnItemClickListener { _, _, position, _ ->
            // Verifique se a posição está dentro da lista exibida
            if (position >= 0 && position < channelAdapter.count) {
                val channel = channelAdapter.getItem(position)!! // Acessar o canal correspondente
                handleChannelTouch(channel, position)
            }
        }


// Evento de clique na aba
        mLvTab.setOnItemClickListener { _, _, position, _ ->
            toggleTextVisibility(true)
            activityTabLayout.layoutParams.width = 350 // Define a largura em pixels
            activityTabLayout.requestLayout() // Atualiza o layout para aplicar a alteração
            // Anima o FrameLayout para mover para a direita
            childContentView.animate().translationX(230f) // Move o FrameLayout 230 pixels para a direita
                .setDuration(100) // Duração da animação em milissegundos
                .start()

            when (position) {
                0 -> exibirFavoritos() // Aba "Favoritos"
                1 -> {
                    val recentChannels = getRecentChannels()
                    exibirRecentes(recentChannels) // Aba "Recentes"
                }
            }
        }
        mLvTab.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                toggleTextVisibility(true)
                activityTabLayout.layoutParams.width = 350 // Define a largura em pixels
                activityTabLayout.requestLayout() // Atualiza o layout para aplicar a alteração
                // Anima o FrameLayout para mover para a direita
                childContentView.animate().translationX(230f) // Move o FrameLayout 230 pixels para a direita
                    .setDuration(100) // Duração da animação em milissegundos
                    .start()

                when (position) {
                    0 -> exibirFavoritos() // Aba "Favoritos"
                    1 -> {
                        val recentChannels = getRecentChannels()
                        exibirRecentes(recentChannels) // Aba "Recentes"
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
// Adiciona um OnFocusChangeListener ao channelListView
        channelListView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Recolhe as abas quando a lista de canais ganha foco
                toggleTextVisibility(false)
                activityTabLayout.layoutParams.width = 120 // Define a largura em pixels
                activityTabLayout.requestLayout() // Atualiza o layout para aplicar a alteração

                // Anima o FrameLayout para retornar à sua posição original
                childContentView.animate().translationX(0f) // Retorna o FrameLayout para sua posição original
                    .setDuration(300) // Duração da animação em milissegundos
                    .start()
                // Exibir o EPG para o canal selecionado
                val position = channelListView.checkedItemPosition
                if (position >= 0 && position < channelAdapter.count) {
                    exibirEpg(channelAdapter.getItem(position)!!)
                }
            }
        }

        playerView.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                Log.e("PlayerView", "Key pressed: $keyCode") // Log para depuração
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    Log.e("PlayerView", "DPAD_CENTER / ENTER detected") // Log específico
                    toggleUIVisibility(true) // Mostra a interface ao pressionar o botão de centro
                    return@setOnKeyListener true // Evento tratado
                }
            }
            false // Evento não tratado
        }
        playerView.setOnTouchListener { _, event ->
            Log.e("PlayerView", "Touch event: ${event.action}") // Log para verificar o evento de toque
            if (event.action == MotionEvent.ACTION_DOWN) {
                Log.e("PlayerView", "Screen touched") // Log para verificar o toque da tela
                toggleUIVisibility(true) // Mostra a interface ao tocar na tela
                return@setOnTouchListener true // Evento tratado
            }
            false // Evento não tratado
        }


// Exibe o EPG quando a seleção muda na channelListView
        channelListView.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position >= 0 && position < channelAdapter.count) {
                    exibirEpg(channelAdapter.getItem(position)!!)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    private fun exibirRecentes(recentChannels: List<Channel>) {
        if (recentChannels.isNotEmpty()) {
            val context = requireContext()
            channelAdapter = ChannelAdapter(context, recentChannels)
            channelListView.adapter = channelAdapter
            channelAdapter.notifyDataSetChanged()
        } else {
            Toast.makeText(requireContext(), "Nenhum canal recente disponível.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun handleChannelTouch(channel: Channel, position: Int) {
        if (channel.stream_id.toString() == currentChannelId) {
            toggleUIVisibility(true) // Mostra a interface
        } else {
            stopCurrentStream() // Para o stream atual
            playStream(channel.stream_id.toString()) // Reproduz o novo canal
            toggleUIVisibility(false)
            currentChannelId = channel.stream_id.toString()
            saveChannelToRecent(channel) // Salva o canal na lista de recentes

            channelAdapter.notifyDataSetChanged() // Atualiza a lista de canais
        }
    }


    private fun handleChannelClick(channel: Channel, position: Int) {
        if (channel.stream_id.toString() == currentChannelId) {
            toggleUIVisibility(true) // Mostra a interface
        } else {
            stopCurrentStream() // Para o stream atual
            playStream(channel.stream_id.toString()) // Reproduz o novo canal
            toggleUIVisibility(false)
            currentChannelId = channel.stream_id.toString()
            lastClickedPosition = position
            saveChannelToRecent(channel) // Salva o canal na lista de recentes

            channelAdapter.notifyDataSetChanged() // Atualiza a lista de canais
        }
    }
    private fun saveChannelToRecent(channel: Channel) {
        val sharedPreferences = requireContext().getSharedPreferences("RecentesCanais", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()

        // Obtém a lista atual de recentes
        val recentChannels = sharedPreferences.getString("recentChannels", null)?.let {
            Gson().fromJson<MutableList<Channel>>(it, object : TypeToken<List<Channel>>() {}.type)
        } ?: mutableListOf()

        // Remove o canal se já estiver na lista para evitar duplicatas
        recentChannels.removeAll { it.stream_id == channel.stream_id }

        // Adiciona o canal no início da lista
        recentChannels.add(0, channel)

        // Limita a lista a 15 canais
        if (recentChannels.size > 15) {
            recentChannels.removeAt(recentChannels.size - 1) // Remove o mais antigo
        }

        // Salva a lista atualizada de volta nas preferências
        val json = Gson().toJson(recentChannels)
        editor.putString("recentChannels", json)
        editor.apply()
    }

    private fun getRecentChannels(): List<Channel> {
        val sharedPreferences =
            requireContext().getSharedPreferences("RecentesCanais", Context.MODE_PRIVATE)

        val json = sharedPreferences.getString("recentChannels", null)
        return if (json != null) {
            Gson().fromJson(json, object : TypeToken<List<Channel>>() {}.type)
        } else {
            emptyList()
        }
    }

    private fun stopCurrentStream() {
        reconnectionAttempts = 0 // Um novo canal tem suas próprias tentativas de reconexão
        if (player.isPlaying) {
            player.stop() // Para o stream atual
            player.clearMediaItems() // Limpa os itens da mídia
        }
    }

    private fun exibirEpg(channel: Channel) {
        val epgProgramas = channel.epg ?: emptyList() // EPG do canal

        // Agrupa os programas por data
        val epgPorData = mutableMapOf<String, MutableList<Epg>>()
        epgProgramas.forEach { epg ->
            val data =
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(epg.start_timestamp * 1000))
            epgPorData.getOrPut(data) { mutableListOf() }.add(epg)
        }

        // Exibir datas na lista
        if (epgPorData.isNotEmpty()) {
            val datasOrdenadas =
                epgPorData.keys.sorted() // Ordena as datas em ordem cronológica
            val hoje = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

            // Criar uma lista de datas organizadas, com a data de hoje primeiro
            val datasOrganizadas = mutableListOf<String>()
            if (datasOrdenadas.contains(hoje)) {
                datasOrganizadas.add(hoje)
            }
            datasOrganizadas.addAll(datasOrdenadas.filter { it != hoje }) // Adicionar as outras datas em ordem

            val dateAdapter = DateAdapter(requireContext(), datasOrganizadas)
            dateListView.adapter = dateAdapter

            // Exibir os programas do dia atual
            val programasHoje = epgPorData[hoje] ?: emptyList()
            atualizarProgramas(programasHoje)

            // Evento de clique para exibir programas da data selecionada
            dateListView.setOnItemClickListener { _, _, position, _ ->
                val dataSelecionada = datasOrganizadas[position]
                val programas = epgPorData[dataSelecionada] ?: emptyList()
                atualizarProgramas(programas)
            }

            // Evento de seleção de uma data (usando DPAD_CENTER ou ENTER)
            dateListView.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    val position = dateListView.selectedItemPosition // Obtém a posição selecionada
                    if (position >= 0 && position < dateListView.adapter.count) {
                        val selectedDate = (dateListView.adapter as DateAdapter).getItem(position) // Obtém a data selecionada
                        val programas = epgPorData[selectedDate] ?: emptyList() // Obtém os programas da data
                        atualizarProgramas(programas) // Atualiza a lista de programas
                    }
                    return@setOnKeyListener true // Evento tratado
                }
                false // Evento não tratado
            }

        } else {
            dateListView.adapter = null
            programListView.adapter = null
        }
    }

    private fun atualizarProgramas(programas: List<Epg>) {
        val context = requireContext()

        val epgAdapter = EpgAdapter(context, programas)
        programListView.adapter = epgAdapter
    }

    private fun toggleTextVisibility(isUIVisible: Boolean) {
        // Atualiza o adaptador da aba
        tabAdapter.toggleTextVisibility(isUIVisible)

        // Alterna a visibilidade do categoryListView
        categoryListView.visibility = if (isUIVisible) View.VISIBLE else View.INVISIBLE
    }

    private fun exibirCanaisDaCategoria(selectedCategory: Category) {
        channelAdapter = ChannelAdapter(requireContext(), selectedCategory.channels)
        channelListView.adapter = channelAdapter
    }

    private fun isChannelFavorite(channel: Channel): Boolean {
        val favoriteChannels = loadFavoriteChannels()
        // Verifica se a lista de favoritos está vazia
        if (favoriteChannels.isEmpty()) {
            return false // Retorna falso se a lista de favoritos estiver vazia
        }
        return favoriteChannels.any { it.stream_id == channel.stream_id } // Verifica se há correspondência
    }

    // Função para alternar a visibilidade da interface
    private fun toggleUIVisibility(show: Boolean) {
        if (show) {
            mLlTab.visibility = View.VISIBLE
            mLvTab.visibility = View.VISIBLE
            epgall.visibility = View.VISIBLE
            tabcanais.visibility = View.VISIBLE
            mAflRightArrow.visibility = View.VISIBLE

            isUIHidden = false // Atualiza o estado para mostrar a interface

            // Foca no último item clicado
            if (lastClickedPosition != -1) {
                channelListView.requestFocus()
                channelListView.setSelection(lastClickedPosition)
            }
        } else {
            mLvTab.visibility = View.GONE
            epgall.visibility = View.GONE
            mLlTab.visibility = View.GONE
            tabcanais.visibility = View.GONE
            mAflRightArrow.visibility = View.GONE
            isUIHidden = true
        }
    }


    private fun playStream(streamId: String) {
        val sharedPreferences = requireContext().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
        val url = sharedPreferences.getString("url", "") ?: ""
        val port = sharedPreferences.getString("port", "") ?: ""
        val username = sharedPreferences.getString("username", "") ?: ""
        val password = sharedPreferences.getString("password", "") ?: ""
        val status = sharedPreferences.getString("status", "") ?: ""

        try {
            player.clearMediaItems()
            playerListener?.let { player.removeListener(it) }

            val mediaItem = if (status == "expirado") {
                val rawUri = RawResourceDataSource.buildRawResourceUri(R.raw.vencido)
                MediaItem.fromUri(rawUri)
            } else {
                val liveUrl = "http://$url:$port/live/$username/$password/$streamId.m3u8"
                MediaItem.fromUri(liveUrl)
            }

            player.setMediaItem(mediaItem)
            player.prepare()
            player.play()

            monitorBitrateWithBandwidth()
            playerListener = createPlayerListener(streamId)
            player.addListener(playerListener!!)


        } catch (e: Exception) {
        }
    }


    // Cria o listener que zera a taxa exibida e tenta reconectar em caso de erro
    private fun createPlayerListener(streamId: String): Player.Listener {
        return object : Player.Listener {
            private val maxReconnectionAttempts = 5
            private val reconnectionDelay = 2000L // 2 segundos

            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState != Player.STATE_READY && playbackState != Player.STATE_BUFFERING) {
                    currentKbpsTextView.let { it.post { it.text = "0 KB/S" } }
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                currentKbpsTextView.let { it.post { it.text = "0 KB/S" } }

                Toast.makeText(requireContext(), "Canal offline! Tentando reconectar...", Toast.LENGTH_SHORT).show()

                if (reconnectionAttempts < maxReconnectionAttempts) {
                    reconnectionAttempts++
                    reconnectionHandler.postDelayed({
                        playStream(streamId)
                    }, reconnectionDelay)
                } else {
                    Toast.makeText(requireContext(), "Não foi possível reconectar ao canal.", Toast.LENGTH_LONG).show()
                }
            }
        }
    }


    // Monitor de bitrate usando onBandwidthEstimate
    private fun monitorBitrateWithBandwidth() {
        bandwidthListener?.let { player.removeAnalyticsListener(it) }
        bandwidthListener = object : AnalyticsListener {
            override fun onBandwidthEstimate(
                eventTime: AnalyticsListener.EventTime,
                totalLoadTimeMs: Int,
                totalBytesLoaded: Long,
                bitrateEstimate: Long
            ) {
                val bitrateFormatted = bitrateEstimate / 8.0 // Convertendo bits para bytes
                val bitrateMbps = bitrateFormatted / 1000000 // Valor exibido em MB/S
                val bitrateKbps = bitrateFormatted / 1000 // Valor exibido em KB/S

                val formattedKbpsText = if (bitrateMbps >= 1) {
                    String.format("%.2f MB/S", bitrateMbps) // Exibir em MB/S se for maior ou igual a 1
                } else {
                    String.format("%.0f KB/S", bitrateKbps) // Exibir em KB/S se for menor que 1
                }

                // Atualizando a TextView
                currentKbpsTextView.text = formattedKbpsText
            }
        }
        player.addAnalyticsListener(bandwidthListener!!)
    }

    // O player liberado em onStop é recriado ao voltar, e o canal atual volta a tocar
    override fun onStart() {
        super.onStart()
        if (::player.isInitialized && player.isReleased) {
            player = ExoPlayer.Builder(requireContext()).build()
            playerView.player = player
            currentChannelId?.let { playStream(it) }
        }
    }

    override fun onStop() {
        super.onStop()
        reconnectionHandler.removeCallbacksAndMessages(null) // Nenhuma reconexão depois de sair da tela
        if (::player.isInitialized) {
            player.stop()   // Para a reprodução
            player.release() // Libera o player
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        wakeLock?.release() // Libera o wakelock para evitar vazamento de recursos

        if (::player.isInitialized) {
            player.stop()   // Para a reprodução
            player.release() // Libera o player
        }
    }
    private fun exibirFavoritos() {
        val favoriteChannels = loadFavoriteChannels() // Carrega a lista de canais favoritos

        if (favoriteChannels.isNotEmpty()) {
            val context = requireContext()
            channelAdapter = ChannelAdapter(context, favoriteChannels) // Atualiza o adaptador com os favoritos
            channelListView.adapter = channelAdapter
            channelAdapter.notifyDataSetChanged()
        } else {
            Toast.makeText(requireContext(), "Nenhum canal favorito disponível.", Toast.LENGTH_SHORT).show()
        }
    }
    // Salvar a lista de canais favoritos
    private fun saveFavoriteChannels(favoriteChannels: List<Channel>) {
        val sharedPreferences =
            requireContext().getSharedPreferences("CanaisFavorites", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        val json = Gson().toJson(favoriteChannels)
        editor.putString("favoriteChannels", json)
        editor.apply()
    }

    // Carregar a lista de canais favoritos
    private fun loadFavoriteChannels(): MutableList<Channel> {
        val sharedPreferences =
            requireContext().getSharedPreferences("CanaisFavorites", Context.MODE_PRIVATE)
        val json = sharedPreferences.getString("favoriteChannels", null)
        return if (json != null) {
            Gson().fromJson(json, object : TypeToken<MutableList<Channel>>() {}.type)
        } else {
            mutableListOf() // Lista vazia se nada estiver salvo
        }
    }

    // Adicionar canal aos favoritos
    private fun addChannelToFavorites(channel: Channel) {
        val favoriteChannels = loadFavoriteChannels()
        if (favoriteChannels.isNotEmpty()) {
            if (favoriteChannels.any { it.stream_id == channel.stream_id }) {
                return // Já está nos favoritos, não adiciona novamente
            }
        }
        favoriteChannels.add(channel)
        saveFavoriteChannels(favoriteChannels)
    }

    // Remover canal dos favoritos
    private fun removeChannelFromFavorites(channel: Channel) {
        val favoriteChannels = loadFavoriteChannels().filter { it.stream_id != channel.stream_id }
        saveFavoriteChannels(favoriteChannels.toMutableList())
    }

    // Alternar favorito (adicionar ou remover)
    private fun toggleFavorite(channel: Channel) {
        if (isChannelFavorite(channel)) {
            removeChannelFromFavorites(channel)
            Toast.makeText(requireContext(), "Removido dos favoritos", Toast.LENGTH_SHORT).show()
        } else {
            addChannelToFavorites(channel)
            Toast.makeText(requireContext(), "Adicionado aos favoritos", Toast.LENGTH_SHORT).show()
        }
        channelAdapter.notifyDataSetChanged() // Atualiza a lista de canais
    }
}
