/*
 * Lays out one adapter's items as a vertical stack of horizontal RecyclerViews, one per row, with
 * the item count split by a fixed number of rows or by a cap on items per row. Setting `adapter`
 * builds the rows. Each row gets a RowRecyclerAdapter that turns a row-local column back into a
 * global position through resolvePosition. Any data notification, or a maxRows/maxColumns change
 * in the matching mode, rebuilds every row. With group scrolling on, touches on any row feed one
 * shared GestureDetector that scrolls and flings all rows together. After initialization, padding
 * is kept in paddingInfo and given to rows rather than to this container.
 */
package com.gartera.trebedit.ui.custom_views.multi_row_recycler_view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartera.trebedit.R
import java.util.concurrent.atomic.AtomicBoolean

class MultiRowRecyclerView : LinearLayout {
    enum class DisplayMode(val id: Int) {
        FIXED_ROWS(0), FIXED_COLUMNS(1);

        companion object {
            /**
             * Maps the integer read from the styled attribute to a mode, using the same numbers as
             * `id`; any other value throws.
             */
            fun fromParams(param: Int): DisplayMode {
                return when(param) {
                    0 -> FIXED_ROWS
                    1 -> FIXED_COLUMNS
                    else -> throw IllegalAccessException("Unsupported Display mode")
                }
            }
        }
    }

    data class PaddingInfo(
            val start: Int = 0,
            val top: Int = 0,
            val end: Int = 0,
            val bottom: Int = 0
    )

    /**
     * Adds a row-aware bind. By default it ignores the row data and binds with the global
     * position, so subclasses override it only when they need `row` or `rowPosition`, which is the
     * row's raw adapter position.
     */
    abstract class Adapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
        open fun onBindViewHolder(holder: VH, row: Int, rowPosition: Int, position: Int) {
            onBindViewHolder(holder, position)
        }
    }

    /**
     * Every notification triggers a full rebuild of all rows, whatever the range, so ranged
     * notifications behave like onChanged.
     */
    inner class DataObserver : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            requestInvalidateViews()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            requestInvalidateViews()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            requestInvalidateViews()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            requestInvalidateViews()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            requestInvalidateViews()
        }
    }

    inner class ScrollEventHandler : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        /**
         * Velocities are negated because finger velocity points opposite to the content scroll
         * direction that fling expects; each row's horizontal LinearLayoutManager makes the
         * vertical part irrelevant.
         */
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            recyclerViews.forEach {
                it.fling((-velocityX).toInt(), (-velocityY).toInt())
            }
            return true
        }

        /**
         * distanceX is the delta since the previous onScroll and already has scroll sign, so it
         * goes straight to scrollBy; vertical movement is dropped because rows only scroll
         * horizontally.
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            recyclerViews.forEach { it.scrollBy(distanceX.toInt(), 0) }
            return true
        }

        /**
         * A press held still stops any running fling on every row at once.
         */
        override fun onShowPress(e: MotionEvent) {
            recyclerViews.forEach { view ->
                view.stopScroll()
            }
        }
    }

    /**
     * `capacity` is the number of items in this row and `row` its index; both come from
     * calculateRequiredRowAndCapacity.
     */
    inner class RowRecyclerAdapter<VH: RecyclerView.ViewHolder>(
            private val baseAdapter: MultiRowRecyclerView.Adapter<VH>,
            val capacity: Int,
            val row: Int
    ) : RecyclerView.Adapter<VH>() {
        override fun getItemCount(): Int {
            // With the infinite effect on, the row claims Int.MAX_VALUE items and positions wrap
            // by modulo, so it appears endless.
            return if(infiniteScrollEffectEnabled) Int.MAX_VALUE else capacity
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            // Example: capacity 4 in row 2 after rows of 3 and 3, raw position 9 gives
            // fixedPosition 1 and global position 3+3+1 = 7; the raw 9 is passed as rowPosition.
            val fixedPosition = if(infiniteScrollEffectEnabled) (position % capacity) else position
            baseAdapter.onBindViewHolder(holder, row, position, resolvePosition(row, fixedPosition))
        }

        override fun getItemViewType(position: Int): Int {
            val fixedPosition = if(infiniteScrollEffectEnabled) (position % capacity) else position
            return baseAdapter.getItemViewType(resolvePosition(row, fixedPosition))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            // View creation is delegated unchanged, so view types and holders are the base
            // adapter's own.
            return baseAdapter.onCreateViewHolder(parent, viewType)
        }
    }

    //region Private Variables
    private val gestureDetector: GestureDetector by lazy {
        // Created on first touch and shared by all rows, so one gesture drives every row.
        GestureDetector(context, ScrollEventHandler())
    }
    /**
     * Set at the end of initialize; until then the padding overrides fall through to LinearLayout.
     */
    private val isInitialized = AtomicBoolean(false)
    /**
     * Kept in row order; resolvePosition relies on that order when summing earlier capacities.
     */
    private val recyclerViews: MutableList<RecyclerView> = mutableListOf()
    private val dataObserver: DataObserver = DataObserver()
    //endregion Private Variables

    //region Public Variables
    lateinit var displayMode: DisplayMode
    /**
     * Unregisters the old observer, rebuilds rows for the new adapter, then registers. Setting
     * null only drops the observer; existing rows stay.
     */
    var adapter: Adapter<*>? = null
    set(value) {
        field?.also { oldAdapter ->
           oldAdapter.unregisterAdapterDataObserver(dataObserver)
        }
        field = value
        value?.also {
            initializeWithAdapter(it)
            it.registerAdapterDataObserver(dataObserver)
        }
    }
    /**
     * Pushed to existing rows here and copied to rows created later.
     */
    var itemAnimator: RecyclerView.ItemAnimator? =  null
    set(value) {
        field = value
        recyclerViews.forEach {
            it.itemAnimator = value
        }
    }
    /**
     * Holds only the latest decoration added; new rows receive just this one while existing rows
     * keep every decoration added to them.
     */
    var itemDecoration: RecyclerView.ItemDecoration? = null
    private set
    /**
     * Triggers a rebuild only in FIXED_COLUMNS mode, the only mode that reads it.
     */
    var maxColumns: Int = 8
        set(value) {
            field = value
            if(displayMode == DisplayMode.FIXED_COLUMNS) {
                requestInvalidateViews()
            }
        }
    var maxRows: Int = 3
        set(value) {
            field = value
            if(displayMode == DisplayMode.FIXED_ROWS) {
                requestInvalidateViews()
            }
        }
    /**
     * Read on every touch in handleTouch, so toggling takes effect at once.
     */
    var groupScrollingEnabled = true
    /**
     * Read on each count and bind call; changing it neither rebuilds nor notifies the rows.
     */
    var infiniteScrollEffectEnabled = true
    //endregion Public Variables

    //region Initializers
    constructor(context: Context) : super(context) {
        initialize(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(attrs)
    }

    private var paddingInfo = PaddingInfo()

    private fun initialize(attrs: AttributeSet?) {
        class TestViewHolder(view: View) : RecyclerView.ViewHolder(view)

        orientation = VERTICAL
        // Captures the XML padding before it is cleared, so rows can use it; isInitialized is
        // still false, so these getters return the real values.
        paddingInfo = PaddingInfo(
                start = paddingStart,
                top = paddingTop,
                end = paddingEnd,
                bottom = paddingBottom
        )
        setPadding(0, 0, 0, 0)

        // Attribute indices: 0 mode, 1 group scrolling, 2 infinite effect (default false, unlike
        // the property default), 3 max columns, 4 max rows, 5 preview layout. displayMode is set
        // first because the maxColumns and maxRows setters read it.
        context.obtainStyledAttributes(attrs, R.styleable.MultiRowRecyclerView).apply {
            try {
                displayMode = DisplayMode.fromParams(getInt(0, DisplayMode.FIXED_ROWS.id))
                maxColumns = getInt(3, 8)
                maxRows = getInt(4, 3)
                groupScrollingEnabled = getBoolean(1, true)
                infiniteScrollEffectEnabled = getBoolean(2, false)

                // Only in the layout editor preview is a 30-item stub adapter installed; -1 means
                // no preview layout was given.
                if(isInEditMode) {
                    val testResId = getResourceId(5, -1).let {
                        if (it == -1) {
                            null
                        } else it
                    }
                    val testAdapter = object : Adapter<TestViewHolder>() {
                        override fun onBindViewHolder(holder: TestViewHolder, position: Int) {
                            (holder.itemView as? TextView)?.run {
                                // Appends the position to the original label, so a TextView
                                // showing "Item" at position 4 shows "Item 4".
                                val label = (tag as? CharSequence) ?: text.also { tag = it }
                                text = "$label $position"
                            }
                        }

                        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestViewHolder {
                            // Uses the given preview layout if any, otherwise a plain labelled
                            // TextView.
                            val view = if(testResId != null) {
                                LayoutInflater.from(context).inflate(testResId, parent, false)
                            } else {
                                buildDisplayTextView(context)
                            } ?: buildDisplayTextView(context)

                            return TestViewHolder(view)
                        }

                        override fun getItemCount(): Int {
                            return 30
                        }

                        private fun buildDisplayTextView(context: Context): TextView {
                            return TextView(context).apply {
                                setPadding(40, 12, 40, 12)
                                text = "Item"
                                layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
                                    it.setMargins(15, 7, 15, 7)
                                }
                                setBackgroundColor(Color.parseColor("#c2dbef"))
                                setTextColor(Color.parseColor("#18262C"))
                            }
                        }

                    }
                    // Goes through the adapter setter, so preview rows are built during
                    // initialization.
                    adapter = testAdapter
                }
            } finally {
                recycle()
            }
        }

        // From here on, padding setters store into paddingInfo and getters read it.
        isInitialized.set(true)
    }
    //endregion Initializers

    //region Private Methods
    private fun <VH: RecyclerView.ViewHolder> attachAdapter(view: RecyclerView, adapter: Adapter<VH>, row: Int, capacity: Int) {
        // Generic so the holder type carries from the base adapter to its row wrapper.
        view.adapter = RowRecyclerAdapter(adapter, capacity, row)
    }

    /** Returns one (row, capacity) pair per row needed to hold [itemCount] items. */
    private fun calculateRequiredRowAndCapacity(itemCount: Int, mode: DisplayMode):  List<Pair<Int, Int>> {
        // FIXED_ROWS, 10 items, maxRows 3: partSize 3 gives rows 3, 3, 4, the last taking the
        // remainder. With 2 items and maxRows 3, everything goes in a single row of 2.
        // FIXED_COLUMNS, 19 items, maxColumns 8: rows 8, 8, 3.
        val data = mutableListOf<Pair<Int, Int>>()
        var total = 0

        when(mode) {
            DisplayMode.FIXED_ROWS -> {
                if (itemCount <= maxRows) {
                    data.add(Pair(0, itemCount))
                    total = itemCount
                } else {
                    val partSize = itemCount / maxRows
                    for (i in 0 until maxRows) {
                        val columnCount = if (i == maxRows - 1) {
                            itemCount - total //the remaining
                        } else partSize
                        data.add(Pair(i, columnCount))
                        total += columnCount
                    }
                }
            }

            DisplayMode.FIXED_COLUMNS -> {
                var position = 0
                var row = 0

                while (position < itemCount) {
                    var itemsInRow = itemCount - position
                    if (itemsInRow >= maxColumns) {
                        itemsInRow = maxColumns
                        data.add(Pair(row, itemsInRow))
                    } else {
                        data.add(Pair(row, itemsInRow))
                    }
                    position += itemsInRow
                    row++
                }
                total = position
            }
        }

        // Both branches add up to itemCount by construction; this check guards that.
        if (total != itemCount) throw IllegalStateException("Internal error. data size should be the same as what was added")
        return data
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun createNewRecyclerView(): RecyclerView {
        // Each row is a horizontal list that inherits this view's clipping flags, animator and
        // current decoration.
        return RecyclerView(context, null).also {
            it.layoutManager = LinearLayoutManager(context).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            it.clipToPadding = clipToPadding
            it.clipToOutline = clipToOutline
            it.itemAnimator = itemAnimator
            itemDecoration?.let { decoration ->
                it.addItemDecoration(decoration)
            }

            // These calls reach this view's overridden getters, so each new row gets the stored
            // paddingInfo.
            it.setPaddingRelative(
                    paddingStart, paddingTop, paddingEnd, paddingBottom

            )

            // Rows are added to the layout and to the list in the same order, so view order
            // matches row index.
            addView(it)
            recyclerViews.add(it)

            //this will setup the scrolling feel
            it.setOnTouchListener { view, event -> handleTouch(this, view, event) }
        }
    }

    companion object {
        /** Each row's touch handling (also app.editor.MultiTouchListener's kind 3). */
        @JvmStatic
        fun handleTouch(target: MultiRowRecyclerView, view: View, event: MotionEvent): Boolean {
            var returnValue = false
            if(target.groupScrollingEnabled) {
                try {
                    target.gestureDetector.onTouchEvent(event)
                    returnValue = true
                } catch (e: Exception) {}
            }
            // if we return true here, the recycler view will not intercept any touch event.
            return returnValue
        }
    }

    /**
     * Rebuilds from scratch: old rows are removed and new ones created; an empty adapter leaves no
     * rows.
     */
    private fun initializeWithAdapter(adapter: Adapter<*>) {
        recyclerViews.clear()
        removeAllViews()

        val itemCount = adapter.itemCount
        if(itemCount == 0) return

        calculateRequiredRowAndCapacity(itemCount, displayMode).forEach { dimension ->
            attachAdapter(createNewRecyclerView(), adapter, dimension.first, dimension.second)
        }
    }

    private fun requestInvalidateViews() {
        adapter?.also {
            initializeWithAdapter(it)
        }
    }

    /**
     * Sums the capacities of all rows before `row`, then adds `column`. Example: capacities 3, 3,
     * 4 with row 2, column 1 gives 3+3+1 = 7.
     */
    private fun resolvePosition(row: Int, column: Int): Int {
        val rowAdapters = recyclerViews.map { it.adapter as RowRecyclerAdapter<*> }
        var position = 0
        for(adapter in rowAdapters) {
            if(adapter.row >= row) break
            position += adapter.capacity
        }

        position += column
        return position
    }
    //endregion Private Methods

    //region Overridden Methods
    override fun getPaddingBottom(): Int {
        // After initialization the getters report the stored padding, not the container's own,
        // which is cleared to zero.
        return if(isInitialized.get()) {
            paddingInfo.bottom
        } else super.getPaddingBottom()
    }

    override fun getPaddingEnd(): Int {
        return if(isInitialized.get()) {
            paddingInfo.end
        } else super.getPaddingEnd()
    }

    override fun getPaddingStart(): Int {
        return if(isInitialized.get()) {
            paddingInfo.start
        } else super.getPaddingStart()
    }

    override fun getPaddingTop(): Int {
        return if(isInitialized.get()) {
            paddingInfo.top
        } else super.getPaddingTop()
    }

    /**
     * Left and right become start and end by the current layout direction. The values are only
     * stored; existing rows see them on the next rebuild.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        if(isInitialized.get()) {
            val isLeftToRight = layoutDirection == LAYOUT_DIRECTION_LTR
            paddingInfo = PaddingInfo(
                    start = if(isLeftToRight) left else right,
                    top = top,
                    end = if(isLeftToRight) right else left,
                    bottom = bottom
            )
        } else super.setPadding(left, top, right, bottom)
    }

    override fun setPaddingRelative(start: Int, top: Int, end: Int, bottom: Int) {
        if(isInitialized.get()) {
            paddingInfo = PaddingInfo(
                    start = start,
                    top = top,
                    end = end,
                    bottom = bottom
            )
        } else super.setPaddingRelative(start, top, end, bottom)
    }
    //endregion Overridden Methods

    fun addItemDecoration(itemDecoration: RecyclerView.ItemDecoration) {
        this.itemDecoration = itemDecoration
        recyclerViews.forEach {
            it.addItemDecoration(itemDecoration)
        }
    }

    fun removeItemDecoration(itemDecoration: RecyclerView.ItemDecoration) {
        // The remembered decoration is cleared only when it is the one being removed; it is still
        // removed from every row.
        if(this.itemDecoration == itemDecoration) this.itemDecoration = null
        recyclerViews.forEach {
            it.removeItemDecoration(itemDecoration)
        }
    }
}
