package com.minenia.futplay.filmes

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CenteredLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    /**
     * Asks for extra layout space at the end, assuming 100 px per item. For example, height 800
     * with 5 items gives (800 - 500) / 2 = 150. Never negative.
     */
    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        // Ajusta o espaço extra para garantir que os itens fiquem centralizados
        extraLayoutSpace[1] = maxOf(0, (height - state.itemCount * 100) / 2)
    }

    override fun getPaddingTop(): Int {
        // Adiciona padding no topo para centralizar os itens
        return super.getPaddingTop() + calculateVerticalPadding()
    }

    /**
     * Counts attached children, not adapter items, so the padding shrinks as more rows are laid
     * out. Once the rows exceed the height, it is 0.
     */
    private fun calculateVerticalPadding(): Int {
        // Calcula o padding vertical com base na altura da tela e na quantidade de itens
        val screenHeight = height
        val itemHeight = 100 // Altura estimada de um item
        val totalHeight = childCount * itemHeight

        // Calcula o padding necessário para centralizar
        return maxOf(0, (screenHeight - totalHeight) / 2)
    }
}
