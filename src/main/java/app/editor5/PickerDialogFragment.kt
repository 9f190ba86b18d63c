/*
 * A bottom-sheet style dialog that lists rows in a RecyclerView under positive and negative
 * buttons, keeping those rows in a JsSuggestionData view model. Rows handed over before the view
 * exists wait in pendingItems. onViewCreated moves them into the model and then observes the
 * model. onResume sets the dialog window width from the screen width. The optional
 * SearchMenuHandler comes from the constructor and is dropped on detach.
 */
package app.editor5

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.SheetFragment
import com.gartera.trebedit.R
import app.editor.StateObserver
import app.editor6.SearchMenuHandler

class PickerDialogFragment : SheetFragment {

    /**
     * Created in onCreateView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: ResultFlag

    /**
     * Set in onViewCreated; null before, so callers keep their rows in pendingItems.
     */
    var viewModel: JsSuggestionData? = null

    /**
     * Holds rows only while viewModel is null. onViewCreated copies them into viewModel.items and
     * then clears this field.
     */
    var pendingItems: MutableList<*>? = null

    /**
     * Null when the fragment manager re-creates the dialog through the no-argument constructor.
     * TypedDelegate.activateFile does nothing and returns false in that case.
     */
    var menuHandler: SearchMenuHandler?

    override fun onViewCreated(view: View, bundle: Bundle?) {
        val viewModelStore = this.viewModelStore
        val defaultViewModelProviderFactory = this.defaultViewModelProviderFactory
        val defaultViewModelCreationExtras = this.defaultViewModelCreationExtras
        val provider = com.google.android.material.datepicker.c_2(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
        val modelClass = JsSuggestionData::class
        // qualifiedName is null for local and anonymous classes, and the lookup key needs a name.
        val name = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key has the same form as the androidx ViewModelProvider default key, followed by the
        // class's qualified name.
        val viewModel = provider.v(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + name)
        this.viewModel = viewModel
        val items = this.pendingItems
        // The queued rows are applied before the observer is attached, and the queue is cleared so
        // the same rows are not applied again on a later view.
        if (items != null) {
            viewModel.items.value = items
            this.pendingItems = null
        }
        // Uses the view's lifecycle owner rather than the fragment, so the observation is tied to
        // this view instance.
        viewModel.items.observe(getViewLifecycleOwner(), StateObserver(this, 1))
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val inflate = layoutInflater.inflate(R.layout.layout_here_routes_results_panel, viewGroup, false)
        val textView = inflate.findViewById<TextView>(R.id.button_negative)
        val textView2 = inflate.findViewById<TextView>(R.id.button_positive)
        val milestone7DialogRecyclerView = inflate.findViewById<RecyclerView>(R.id.milestone7_dialog_recycler_view)
        val context: Context = requireContext()
        this.mAdapter = ResultFlag(context)
        getActivity()
        milestone7DialogRecyclerView.setLayoutManager(LinearLayoutManager(context))
        milestone7DialogRecyclerView.setAdapter(this.mAdapter)
        // TypedDelegate type 0 with this fragment as target; its activateFile casts the target
        // back to PickerDialogFragment.
        this.mAdapter.delegate = TypedDelegate(this, 0)
        // The positive button gets ClickListener mode 0 and the negative button gets mode 1.
        textView2.setOnClickListener(ClickListener(this, 0))
        textView.setOnClickListener(ClickListener(this, 1))
        return inflate
    }

    override fun onDetach() {
        // Releases the handler, which reaches an editor activity, once the fragment is no longer
        // attached.
        if (this.menuHandler != null) {
            this.menuHandler = null
        }
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        val dialog = getDialog()
        if (dialog != null) {
            val window = dialog.getWindow()
            if (window != null) {
                val z = getResources().getBoolean(R.bool.portrait_only)
                // toInt truncates the result. With a 1080 px wide screen, portrait_only true gives
                // 1080 × 0.58 = 626.4, so 626 px; false gives 1080 × 0.86 = 928.8, so 928 px.
                val i = (getResources().getDisplayMetrics().widthPixels * (if (z) 0.58 else 0.86)).toInt()
                val attributes = window.getAttributes()
                attributes.width = i
                window.setAttributes(attributes)
            }
        }
    }

    constructor(searchMenuHandler: SearchMenuHandler?) : super() {
        this.menuHandler = searchMenuHandler
    }

    /** The fragment manager re-creates a shown dialog through this one, without the handler. */
    constructor() : this(null)

}
