/*
 * Shows Movie entries as RecyclerView cells: each cell loads its logo with Glide, shows the name,
 * and hands its entry to onItemClick when clicked. Cells scale up and gain elevation while
 * focused. The adapter changes the list passed to it in place, so updateList and addMovies are the
 * ways to change what it shows.
 */
package com.minenia.futplay.filmes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minenia.futplay.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class MoviesAdapter(
    private val movies: MutableList<Movie>,
    private val onItemClick: (Movie) -> Unit
) : RecyclerView.Adapter<MoviesAdapter.MovieViewHolder>() {

    class MovieViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivMovieLogo: ImageView = view.findViewById(R.id.ivMovieLogo)
        val tvMovieName: TextView = view.findViewById(R.id.tvMovieName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_filmes_activity, parent, false)

        // Set once per created view, not per bind: focus grows the cell to 110% with elevation 10
        // over 200 ms, and losing focus restores it.
        view.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v.animate()
                    .scaleX(1.1f)
                    .scaleY(1.1f)
                    .setDuration(200)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .start()
                v.elevation = 10f
            } else {
                v.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(200)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .start()
                v.elevation = 0f
            }
        }

        // Without these the view cannot take focus, so the listener above would never fire.
        view.isFocusable = true
        view.isFocusableInTouchMode = true

        return MovieViewHolder(view)
    }

    override fun onBindViewHolder(holder: MovieViewHolder, position: Int) {
        val movie = movies[position]

        // Carrega a logo do filme com Glide
        Glide.with(holder.itemView.context)
            .load(movie.logo)
            .apply(RequestOptions().placeholder(R.drawable.bg_asset_vertical_more).error(R.drawable.bg_asset_vertical_more))
            .into(holder.ivMovieLogo)

        // Define o nome do filme
        holder.tvMovieName.text = movie.name

        // Configura o clique no item
        holder.itemView.setOnClickListener {
            onItemClick(movie)
        }
    }

    override fun getItemCount(): Int = movies.size

    fun updateList(newMovies: List<Movie>) {
        movies.clear()
        movies.addAll(newMovies)
        // Redraws every cell, since the old and new lists are not compared.
        notifyDataSetChanged()
    }

    fun addMovies(newMovies: List<Movie>) {
        // Taken before addAll: with 12 items, adding 12 inserts positions 12 to 23.
        val startPosition = movies.size
        movies.addAll(newMovies)
        notifyItemRangeInserted(startPosition, newMovies.size)
    }
}
