/*
 * Displays a page image that arrives as encoded bytes in the "Page" intent extra. onCreate forces
 * English, inflates the layout and gives the RecyclerView a horizontal GridLayoutManager with one
 * row. It then decodes the bytes with BitmapFactory and adds one PageItem to the Groupie adapter,
 * which binds the bitmap into the ticket layout's image view. Any exception during setup is caught
 * and ignored, so a missing extra or bytes that don't decode end setup with no page added.
 */
package com.velnedex.macbookair.lecturecloud

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import kotlinx.android.synthetic.main.explained_layout.*
import kotlinx.android.synthetic.main.explained_ticket.view.*
import java.util.Locale

class Explained_Activity : AppCompatActivity() {
    private var scrollListener: RecyclerView.OnScrollListener? = null

    var pages = ArrayList<Bitmap>()
    /**
     * Groupie adapter that holds the page items; it exists from construction, so onCreate can
     * attach it to the RecyclerView before adding items.
     */
    var adapterView = GroupAdapter<ViewHolder>()

    /**
     * One page row. bind only sets the bitmap; index and total are carried by the item but not
     * read in bind.
     */
    class PageItem(val item: Bitmap, val index: String, val total: String) : Item<ViewHolder>() {
        override fun bind(viewHolder: ViewHolder, position: Int) {
            val v = viewHolder.itemView
            v.explained_image.setImageBitmap(item)

        }

        override fun getLayout(): Int {
            return R.layout.explained_ticket
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)


            // Replaces the default locale and the resources' configuration with English before
            // setContentView, so the layout inflates with English resources.
            val locale = Locale("en")
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            resources.updateConfiguration(config, resources.displayMetrics)

            setContentView(R.layout.explained_layout)


            // A span count of 1 with HORIZONTAL orientation lays the pages out as a single row
            // that scrolls sideways.
            explained_Recycle.layoutManager =
                GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false)
            explained_Recycle.adapter = adapterView

            var bytes = intent.getByteArrayExtra("Page")
            // decodeByteArray returns null for bytes it cannot decode; the !! below then throws,
            // and the catch ends setup before any item is added.
            var image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            adapterView.add(Explained_Activity.PageItem(image!!, "0", "1"))
            adapterView.notifyDataSetChanged()

        } catch (e: Exception) {

        }


    }




// builds a scroll listener that shows the scroll state and the item count in a toast

    private fun setRecyclerViewScrollListener() {
        try {
            scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(explained_Recycle, newState)
                    // The count comes from the RecyclerView passed to the callback; it is null
                    // when no layout manager is set, and the toast then shows "null".
                    val totalItemCount = recyclerView.layoutManager?.itemCount
                    runOnUiThread {
                        // The first number is newState plus one, so IDLE (0) shows 1, DRAGGING (1)
                        // shows 2 and SETTLING (2) shows 3; with the single page this activity
                        // adds, a drag shows "2/1".
                        Toast.makeText(
                            this@Explained_Activity,
                            "${newState + 1}/${totalItemCount}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * CLEAR_TASK together with NEW_TASK clears the existing task, so UserMainPage starts as its
     * only activity and Back does not return here.
     */
    private fun HomeClicked() {
        val intent = Intent(this, UserMainPage::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
