/*
 * Hosts a RecyclerView menu whose adapter and layout manager are chosen by configure, which the
 * owner must call after construction because the constructors inflate nothing. The "background"
 * set, matched in any case, gets a vertical list of backgrounds. Any other value gets a six-column
 * grid of colours.
 */
package com.lanveria.customComponents;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.DTAD.Love.Pink.Keyboard.Themes.R;
import com.lanveria.adapters.BackgroundsAdapter;
import com.lanveria.adapters.ColorsAdapter;

public class MenuView extends CustomLayout {
    Context context;
    View inflatedView;
    public RecyclerView menuContainer;
    public RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;

    public MenuView(Context context) {
        this(context,null);
    }



    public MenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Inflates the grid layout into this view itself, then finds the RecyclerView among the new
     * children before choosing an adapter and layout manager.
     */
    public void configure(Context context,String set){
       this. context=context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
       inflatedView= inflater.inflate(R.layout.layout_grid_menu_view, this);
      menuContainer=(RecyclerView)inflatedView.findViewById(R.id.menu_container);
        if( "background".equalsIgnoreCase(set)){
            adapter=new BackgroundsAdapter(context);
          layoutManager =new  LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
        }else{
            adapter=new ColorsAdapter(context);
       layoutManager =new  GridLayoutManager(context, 6,GridLayoutManager.VERTICAL,false);
            // A fixed size tells RecyclerView that adapter changes do not alter its own size, so
            // it can skip relayout; this is set only for the colour grid.
            menuContainer.setHasFixedSize(true);
        }
        // Both the layout manager and the adapter must be set on the container before it can show
        // anything.
        menuContainer.setLayoutManager(layoutManager);
        menuContainer.setAdapter(adapter);
    }
}
