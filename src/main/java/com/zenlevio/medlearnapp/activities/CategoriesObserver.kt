/*
 * Turns each category state into entries for HomeActivity's spinner data: it toggles the loading
 * dialog, offers a retry on failure, then fills the activity's parallel lists with fresh titles and ids.
 * It then hands the titles to setCategoriesAdapter.
 */
package com.zenlevio.medlearnapp.activities

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.viewModel.CategoriesUiState

internal class CategoriesObserver(private val activity: HomeActivity) : Observer<CategoriesUiState> {

    override fun onChanged(it: CategoriesUiState?) {
        it?.apply {
            if (isLoading)
                activity.loadingDialog.show()
            else
                activity.loadingDialog.hide()

            if (fail) {
                AlertDialog.Builder(activity)
                    .setMessage(R.string.failed_to_get_data)
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.retry)) { dialog, _ ->
                        dialog?.dismiss()
                        activity.viewModel.getCategories()
                    }.show()
            }

            categories.apply {
                // With null categories the lists are left unchanged, but the adapter is still set
                // at the end.
                if (this == null) return@apply
                // The all-courses entry goes first with id 0, so that titles and ids stay aligned
                // by index. For example, title index 2 pairs with the id of the second category.
                // Each update lists the categories afresh.
                activity.categoriesTitles = ArrayList()
                activity.categoriesIDs = ArrayList()
                activity.categoriesTitles.add(activity.getString(R.string.all_courses))
                activity.categoriesIDs.add(0)
                for (element in this) {
                    activity.categoriesTitles.add(element.title)
                    activity.categoriesIDs.add(element.id)
                }
            }
            activity.setCategoriesAdapter(activity.categoriesTitles)
        }
    }
}
