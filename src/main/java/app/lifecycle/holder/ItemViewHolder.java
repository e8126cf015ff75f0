/*
 * RecyclerView holder that caches child views by id, so repeated lookups skip findViewById;
 * setText and setVisible go through that cache.
 */
package app.lifecycle.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public Context context;

    public View rootView;

    public SparseArray<View> viewCache;

    public ItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        this.viewCache = new SparseArray<>();
    }

    /**
     * A null lookup is stored but searched again next time, since get returns null either way. The
     * cast is unchecked, so a wrong type fails at the caller's assignment.
     */
    public <T extends View> T findView(int id){
        View temp;
        if((temp = viewCache.get(id)) == null){
            temp = rootView.findViewById(id);
            viewCache.put(id,temp);
        }
        return (T) temp;
    }

    public void setText(int id,String text){
        TextView textView = findView(id);
        textView.setText(text);
    }

    public ItemViewHolder setVisible(int id, boolean show){
        // Hidden views use GONE, so they also give up their layout space.
        findView(id).setVisibility(show?View.VISIBLE:View.GONE);
        return this;
    }

}
