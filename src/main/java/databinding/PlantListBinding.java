/*
 * Holds one public final reference per view with an id in the plant-list layout.
 * PlantListBindingImpl looks these views up and passes them in, so each reference is set once at
 * construction.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of res/layout/activity_plant_list.xml: one field per view with an id.
 */
public abstract class PlantListBinding extends ViewDataBinding {

    public final ProgressBar progressView;
    public final LinearLayout plantListLayout;
    public final RecyclerView plantRecyclerView;
    public final TextView messageText;

    /**
     * localFieldCount goes to ViewDataBinding; PlantListBindingImpl passes 0.
     */
    protected PlantListBinding(Object bindingComponent, View root, int localFieldCount, ProgressBar progressView,
                               LinearLayout plantListLayout, RecyclerView plantRecyclerView, TextView messageText) {
        super(bindingComponent, root, localFieldCount);
        this.progressView = progressView;
        this.plantListLayout = plantListLayout;
        this.plantRecyclerView = plantRecyclerView;
        this.messageText = messageText;
    }
}
