/*
 * Shows a paged grid of movies for a category picked from a side list, with the data coming from
 * native calls that return JSON text. On create it fetches the categories and keeps those whose
 * type is "movies". It loads the first such category on a background thread, and each category
 * click loads that category the same way. An answer is applied on the UI thread only if its
 * category still equals selectedCategory. updateMovies then stores the full list and shows the
 * first page, and the scroll listener calls loadMoreMovies to append one page at a time. The
 * activity also keeps the screen on, hides the system bars and holds a partial wake lock that
 * onDestroy releases.
 */
package com.minenia.futplay.filmes

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.KeyEvent
import android.view.View
import android.view.WindowInsets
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

class FilmesActivity : AutoLayoutActivity() {

    /**
     * Assigned in onCreate before any movie answer can arrive, so updateMovies and loadMoreMovies
     * can use it.
     */
    private lateinit var movieAdapter: MoviesAdapter
    private lateinit var movieRecyclerView: RecyclerView
    private lateinit var powerManager: PowerManager
    /**
     * Created and acquired in onCreate; onDestroy reads it, so it relies on onCreate having run
     * that far.
     */
    private lateinit var wakeLock: PowerManager.WakeLock

    /**
     * Index of the last page appended to the grid; 0 means only the first pageSize items are
     * shown.
     */
    private var currentPage = 0
    private val pageSize = 12 // Quantidade de filmes por página

    /**
     * movies holds the items shown so far, while fullMoviesList holds the whole parsed answer for
     * the current category.
     */
    private var movies: List<Movie> = listOf()
    private var fullMoviesList: List<Movie> = listOf()

    private var categories: List<Category> = emptyList()
    /** The category whose movies the grid is to show: an answer for any other one is dropped. */
    private var selectedCategory: Category? = null
    companion object {
        /**
         * Runs once, when the class is first used, so the external functions below are bound
         * before onCreate calls them.
         */
        init {
            System.loadLibrary("minenia")
        }
    }

    /**
     * Its result is parsed by parseMovies as a JSON list of Movie for the given category id.
     */
    external fun onCategorySelectedFilmes(categoryId: Int): String
    /**
     * Its result is parsed by parseCategories as a JSON list of Category.
     */
    external fun fetchCategoriesFilmes(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vodcategory)
        // Ativa o modo sempre ligado (dim false)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Obter o PowerManager
        powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // Configurar o modo de tela cheia (tudo instantâneo e permanente)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN

        actionBar?.hide()
        // Criar e Adquirir o Wake Lock
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "ChannelsActivity::WakeLockTag"
        )
        // Define timeout máximo de 10 horas (36.000.000 ms), ou até onDestroy
        wakeLock.acquire(10 * 60 * 60 * 1000L)

        // Configurações do fullscreen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController!!.hide(WindowInsets.Type.systemBars())
        } else {
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    )
        }

        movieRecyclerView = findViewById(R.id.mGridProgram)
        // With 6 columns, one page of 12 movies fills two rows.
        val gridLayoutManager = GridLayoutManager(this, 6) // 6 colunas
        movieRecyclerView.layoutManager = gridLayoutManager

        val mLlSearch = findViewById<LinearLayout>(R.id.mLlSearch)

        mLlSearch.setOnClickListener {
            startActivity(Intent(this, SearchActivity::class.java))
        }

        // Referências para os componentes principais
        val categoryRecyclerView = findViewById<RecyclerView>(R.id.mGridCategory)
        val mScrollView = findViewById<HorizontalScrollView>(R.id.mScrollView)
        val mLeftArrow = findViewById<RelativeLayout>(R.id.mArrowContainer)
        val mArrowContainer = findViewById<RelativeLayout>(R.id.mArrowContainer)

        // The list itself takes no focus, so the D-pad lands on its item views, whose focus
        // listeners are set below.
        categoryRecyclerView.isFocusable = false

        categoryRecyclerView.isFocusableInTouchMode = false

        // Configurar listener para foco no item
        categoryRecyclerView.viewTreeObserver.addOnGlobalLayoutListener {
            // Each layout pass replaces the listener of the pass before.
            categoryRecyclerView.clearOnChildAttachStateChangeListeners()
            // Each attached category row gets a focus listener that hides the arrow containers
            // once a category takes focus.
            categoryRecyclerView.addOnChildAttachStateChangeListener(object :
                RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    view.setOnFocusChangeListener { v, hasFocus ->
                        if (hasFocus) {
                            mLeftArrow.visibility = View.GONE
                            mArrowContainer.visibility = View.GONE
                        }
                    }
                }

                override fun onChildViewDetachedFromWindow(view: View) {
                }
            })
        }


        // Configurar o comportamento da seta direita para o mGridProgram
        movieRecyclerView.viewTreeObserver.addOnGlobalLayoutListener {
            movieRecyclerView.clearOnChildAttachStateChangeListeners()
            // Each attached movie cell gets a focus listener; on focus it scrolls the horizontal
            // view to its right end and shows the arrows.
            movieRecyclerView.addOnChildAttachStateChangeListener(object :
                RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    view.setOnFocusChangeListener { v, hasFocus ->
                        val position = movieRecyclerView.getChildAdapterPosition(view)

                        if (hasFocus) {
                            // Posted so the scroll runs on a later pass of the UI loop. The target
                            // is content width minus viewport width, e.g. 1800 - 1280 = 520.
                            mScrollView.post {
                                mScrollView.smoothScrollTo(
                                    mScrollView.getChildAt(0).width - mScrollView.width, 0
                                )
                                mLeftArrow.visibility = View.VISIBLE
                                mArrowContainer.visibility = View.VISIBLE
                            }
                        }
                    }
                }

                override fun onChildViewDetachedFromWindow(view: View) {
                }
            })
        }

        val totalPagesText = findViewById<TextView>(R.id.mTextPage)
        val totalMoviesCount = findViewById<TextView>(R.id.mTextTotal)
        val loadingView = findViewById<View>(R.id.mLoadingView)

        // Called directly on the main thread, so onCreate waits for the native call to return.
        val rawCategories = fetchCategoriesFilmes()

        categories = parseCategories(rawCategories)

        // The adapter starts empty. A tapped movie opens MovieDetailActivity with its id under
        // "ITEM_ID".
        movieAdapter = MoviesAdapter(mutableListOf()) { selectedMovie ->
            // Ação ao clicar em um filme
            val intent = Intent(this, MovieDetailActivity::class.java).apply {
                putExtra("ITEM_ID", selectedMovie.id)
            }
            startActivity(intent)
        }

        movieRecyclerView.adapter = movieAdapter

        // Fires on every scroll, so loadMoreMovies must be a no-op once all pages are in.
        movieRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val totalItemCount = gridLayoutManager.itemCount
                val lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition()

                // Quando estiver a 2 da última posição
                if (lastVisibleItemPosition + 2 >= totalItemCount) {
                    // Deferred with post so the adapter is not changed inside the scroll callback.
                    recyclerView.post {
                        loadMoreMovies()
                    }
                }
            }
        })

        // Only categories typed "movies" are listed or loaded here.
        val filteredCategories = categories.filter { it.type == "movies" }
        if (filteredCategories.isNotEmpty()) {
            val firstCategory = filteredCategories.first()
            loadingView.visibility = View.VISIBLE
            // Set before the thread starts, so a click made while this call runs replaces it and
            // the guard below drops this answer.
            selectedCategory = firstCategory
            Thread {
                val rawMovies = onCategorySelectedFilmes(firstCategory.id)
                runOnUiThread {
                    // Category is a data class, so this compares name, id and type; a different
                    // category with equal fields would not be dropped.
                    if (firstCategory != selectedCategory) return@runOnUiThread
                    val movies = parseMovies(rawMovies)
                    // The total counts the whole answer, not just the first page that is shown.
                    totalPagesText.text = "Total de conteúdos: ${movies.size}"
                    totalMoviesCount.text = "Categoria: ${firstCategory.name}"
                    updateMovies(rawMovies)
                    loadingView.visibility = View.GONE
                }
            }.start()
        } else {
            // With no movie categories, an empty list is applied so the grid is empty and paging
            // is reset.
            updateMovies("[]")
        }

        // Same flow as the first load, except the header label reads "FILMES > name".
        val categoryMoviesAdapter = FilmesCategoryAdapter(filteredCategories) { category ->
            loadingView.visibility = View.VISIBLE // Exibe a view de carregamento
            selectedCategory = category
            Thread {
                val rawMovies = onCategorySelectedFilmes(category.id)
                runOnUiThread {
                    // Drops answers for a category that was superseded by a later click while the
                    // native call ran.
                    if (category != selectedCategory) return@runOnUiThread
                    val movies = parseMovies(rawMovies)
                    totalPagesText.text = "Total de conteúdos: ${movies.size}"
                    totalMoviesCount.text = "FILMES > ${category.name}"
                    updateMovies(rawMovies)
                    loadingView.visibility =
                        View.GONE // Oculta a view de carregamento após a atualização
                }
            }.start()
        }

        categoryRecyclerView.layoutManager = CenteredLinearLayoutManager(this)
        categoryRecyclerView.adapter = categoryMoviesAdapter

        // Only key-down events for D-pad up and down are consumed, so they go no further; every
        // other key returns false and is handled elsewhere.
        movieRecyclerView.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        true
                    }

                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        true
                    }

                    else -> false
                }
            } else {
                false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Checks isHeld first, because the 10-hour timeout may already have released the lock.
        if (wakeLock.isHeld) wakeLock.release()
    }

    private fun parseCategories(json: String): List<Category> {
        // The anonymous TypeToken subclass keeps the generic List<Category> type that Gson needs
        // at runtime.
        val type = object : TypeToken<List<Category>>() {}.type
        // Text that is not valid JSON makes Gson throw instead of returning null, and nothing here
        // catches it.
        return Gson().fromJson(json, type) ?: emptyList() // Sem resposta (""), lista vazia
    }

    private fun parseMovies(json: String): List<Movie> {
        val type = object : TypeToken<List<Movie>>() {}.type
        return Gson().fromJson(json, type) ?: emptyList() // Sem resposta (""), lista vazia
    }

    /**
     * Resets paging to the first page of a new answer. For example, 30 movies leave 12 shown with
     * currentPage at 0.
     */
    private fun updateMovies(rawMovies: String) {
        val allMovies = parseMovies(rawMovies)
        fullMoviesList = allMovies  // salva tudo
        currentPage = 0             // reseta paginação
        movies = allMovies.take(pageSize)
        movieAdapter.updateList(movies)
    }

    /**
     * Tracing 30 movies: page 1 appends 12..24, page 2 appends 24..30, and page 3 starts at 36 and
     * returns.
     */
    fun loadMoreMovies() {
        val nextPage = currentPage + 1
        val start = nextPage * pageSize
        // Stops further appends once every item is shown, which the repeated scroll calls rely on.
        if (start >= fullMoviesList.size) return

        // minOf clips the last page, so a partial page is still appended.
        val end = minOf(start + pageSize, fullMoviesList.size)
        val newItems = fullMoviesList.subList(start, end)

        // Adiciona ao adapter sem recriar
        movieAdapter.addMovies(newItems)

        // Atualiza lista local
        movies = movies + newItems
        // Advanced only after the items are added, so an early return leaves the page count
        // unchanged.
        currentPage = nextPage
    }
}
