package com.minenia.futplay.filmes

import android.content.Intent
import android.os.Bundle
import android.os.PowerManager
import android.view.View
import android.view.WindowManager
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minenia.futplay.R
import com.minenia.futplay.details.MovieDetailActivity
import com.minenia.futplay.search.SearchActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zhy.autolayout.AutoLayoutActivity

/**
 * Shows series categories and pages their items into the grid 12 at a time.
 */
class SeriesActivity : AutoLayoutActivity() {

    companion object {
        /**
         * The native library must be loaded before either external function is first called.
         */
        init {
            System.loadLibrary("minenia")
        }
    }

    /**
     * Holds every item of the selected category; movies holds only the prefix already handed to
     * the adapter.
     */
    private var fullMoviesList: List<Movie> = emptyList()

    private var movies: List<Movie> = emptyList()

    // Índice atual da página
    private var currentPage = 0

    // Tamanho da página
    private val pageSize = 12

    // Adapter da lista de filmes
    private lateinit var movieAdapter: MoviesAdapter

    private lateinit var movieRecyclerView: RecyclerView

    external fun fetchCategoriesSeries(): String

    external fun onCategorySelectedSeries(categoryId: Int): String

    private lateinit var powerManager: PowerManager
    private var wakeLock: PowerManager.WakeLock? = null

    private var categories: List<Category> = emptyList()

    /** The category whose items the grid is to show: an answer for any other one is dropped. */
    private var selectedCategory: Category? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vodcategory)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        powerManager = getSystemService(POWER_SERVICE) as PowerManager

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        actionBar?.hide()

        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ChannelsActivity::WakeLockTag")
        // 10 * 60 * 60 * 1000 = 36,000,000 ms, so the wake lock releases itself after 10 hours, or
        // in onDestroy when the screen closes first.
        wakeLock?.acquire(10 * 60 * 60 * 1000L)

        // Inicializa o RecyclerView para filmes
        movieRecyclerView = findViewById(R.id.mGridProgram)
        // Six columns make pageSize 12 equal to two full rows per page.
        val gridLayoutManager = GridLayoutManager(this, 6)
        movieRecyclerView.layoutManager = gridLayoutManager

        val mSearchLayout: LinearLayout = findViewById(R.id.mLlSearch)

        val mGridCategory: RecyclerView = findViewById(R.id.mGridCategory)
        val mGridProgram: RecyclerView = findViewById(R.id.mGridProgram)
        val mScrollView: HorizontalScrollView = findViewById(R.id.mScrollView)
        val leftArrow: RelativeLayout = findViewById(R.id.mArrowContainer)
        val rightArrow: RelativeLayout = findViewById(R.id.mArrowContainer)

        mSearchLayout.setOnClickListener {
            val intent = Intent(this, SearchActivity::class.java)
            startActivity(intent)
        }

        // Esconde as setas quando uma categoria ganha foco
        mGridCategory.viewTreeObserver.addOnGlobalLayoutListener {
            // Each layout pass replaces the listener of the pass before.
            mGridCategory.clearOnChildAttachStateChangeListeners()
            mGridCategory.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    view.setOnFocusChangeListener { v, hasFocus ->
                        if (hasFocus) {
                            leftArrow.visibility = View.GONE
                            rightArrow.visibility = View.GONE
                        }
                    }
                }

                override fun onChildViewDetachedFromWindow(view: View) {}
            })
        }

        // Listener para gerenciar a rolagem quando o programa ganha foco
        mGridProgram.viewTreeObserver.addOnGlobalLayoutListener {
            mGridProgram.clearOnChildAttachStateChangeListeners()
            mGridProgram.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    view.setOnFocusChangeListener { v, hasFocus ->
                        val position = mGridProgram.getChildAdapterPosition(view)
                        if (hasFocus) {
                            mScrollView.post {
                                // Scrolling to the content width minus the viewport width shows
                                // the far right edge, e.g. 1600 - 1000 = 600. Posting waits until
                                // both widths are measured.
                                val maxScrollX = mScrollView.getChildAt(0).width - mScrollView.width
                                mScrollView.smoothScrollTo(maxScrollX, 0)
                                leftArrow.visibility = View.VISIBLE
                                rightArrow.visibility = View.VISIBLE
                            }
                        }
                    }
                }
                override fun onChildViewDetachedFromWindow(view: View) {}
            })
        }

        // Inicializa os TextViews para exibir o número de conteúdos e a categoria
        val mTextPageView: TextView = findViewById(R.id.mTextPage)
        val mTextTotalView: TextView = findViewById(R.id.mTextTotal)

        val loadingIndicator: View = findViewById(R.id.mLoadingView)

        // Obtém a lista de categorias
        categories = parseCategories(fetchCategoriesSeries())

        // Inicializa o adaptador para a lista de filmes
        movieAdapter = MoviesAdapter(mutableListOf()) { movie ->
            val intent = Intent(this, MovieDetailActivity::class.java)
            intent.putExtra("ITEM_ID", movie.id)
            startActivity(intent)
        }

        // Configura o RecyclerView para exibir os filmes
        mGridProgram.adapter = movieAdapter

        // Adiciona o listener de rolagem ao RecyclerView
        mGridProgram.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val totalItemCount = gridLayoutManager.itemCount
                val lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition()

                // Verifica se o usuário está a 2 itens da parte inferior
                if (lastVisibleItem + 2 >= totalItemCount) {
                    // Posted because changing the adapter inside a scroll callback is not allowed.
                    // On an empty grid the last visible position is -1, which still passes the
                    // check, but loadMoreMovies then adds nothing.
                    recyclerView.post { loadMoreMovies() }
                }
            }
        })

        // Chama a função de carregamento inicial apenas com as categorias de séries
        val firstSeriesCategory = categories.filter { it.type == "series" }.firstOrNull()

        if (firstSeriesCategory != null) {
            // Exibe o indicador de carregamento enquanto a categoria é carregada
            loadingIndicator.visibility = View.VISIBLE
            selectedCategory = firstSeriesCategory

            // Carrega os filmes da primeira categoria em uma thread em segundo plano
            Thread {
                // The native call runs off the main thread; its result is parsed and applied on
                // the UI thread, where views and the adapter may be changed.
                val moviesJson = onCategorySelectedSeries(firstSeriesCategory.id)
                runOnUiThread {
                    if (firstSeriesCategory != selectedCategory) return@runOnUiThread
                    // Atualiza o TextView com o número de filmes
                    val moviesList = parseMovies(moviesJson)
                    mTextPageView.text = "Total de conteúdos: ${moviesList.size}"
                    mTextTotalView.text ="SERIES: ${firstSeriesCategory.name}"
                    updateMovies(moviesJson)
                    // Esconde o indicador de carregamento após o carregamento
                    loadingIndicator.visibility = View.GONE
                }
            }.start()
        } else {
            // With no series category, "[]" parses to an empty list and leaves the grid empty.
            updateMovies("[]")
        }

        // Carrega os filmes da categoria de forma assíncrona quando uma categoria é selecionada
        val vodCategoryAdapter = FilmesCategoryAdapter(
            categories.filter { it.type == "series" } // Filtra apenas as categorias de séries
        ) { category ->
            loadingIndicator.visibility = View.VISIBLE
            selectedCategory = category
            Thread {
                val moviesJson = onCategorySelectedSeries(category.id)
                runOnUiThread {
                    if (category != selectedCategory) return@runOnUiThread
                    val moviesList = parseMovies(moviesJson)
                    mTextPageView.text = "Total de conteúdos: ${moviesList.size}"
                    mTextTotalView.text ="SERIES > ${category.name}"
                    updateMovies(moviesJson)
                    loadingIndicator.visibility = View.GONE
                }
            }.start()
        }
        mGridCategory.layoutManager = CenteredLinearLayoutManager(this)
        mGridCategory.adapter = vodCategoryAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        wakeLock?.let { if (it.isHeld) it.release() }
    }

    private fun parseCategories(json: String): List<Category> {
        val type = object : TypeToken<List<Category>>() {}.type
        // Malformed JSON makes Gson throw instead of returning an empty list.
        return Gson().fromJson(json, type) ?: emptyList() // Sem resposta (""), lista vazia
    }

    private fun parseMovies(json: String): List<Movie> {
        val type = object : TypeToken<List<Movie>>() {}.type
        return Gson().fromJson(json, type) ?: emptyList() // Sem resposta (""), lista vazia
    }

    /**
     * Each new category resets paging to page 0 and replaces the whole grid.
     */
    private fun updateMovies(json: String) {
        fullMoviesList = parseMovies(json)
        currentPage = 0
        movies = fullMoviesList.take(pageSize) // Carrega apenas a primeira página
        movieAdapter.updateList(movies)
    }

    fun loadMoreMovies() {
        // Example with 30 items: page 0 shows 0-11, the first call adds 12-23, the second adds
        // 24-29, and later calls do nothing because 36 >= 30.
        val startIndex = (currentPage + 1) * pageSize
        if (startIndex < fullMoviesList.size) {
            val endIndex = minOf(startIndex + pageSize, fullMoviesList.size)
            // subList is a view, but addMovies copies its elements into the adapter's list.
            val nextPageMovies = fullMoviesList.subList(startIndex, endIndex)
            movieAdapter.addMovies(nextPageMovies)
            movies += nextPageMovies // Atualiza a lista de filmes atuais
            currentPage++
        }
    }
}
