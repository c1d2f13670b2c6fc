/*
 * Builds the launcher grid and sends a tapped card to the app screen. onCreate pairs each app-type
 * constant with the name at the same index of R.array.app_names and shows the cards in a
 * two-column grid. onItemClick then passes the card's type as the "app_type" extra.
 */
package viena.visioncogno;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import viena.visioncogno.adapters.RecyclerViewAdapter;
import viena.visioncogno.explorer.CategoryItem;
import viena.visioncogno.utils.Global;

/**
 * The launcher: one card per app type; a card opens VienaAppActivity for its type.
 */
public class MainActivity extends AppCompatActivity implements RecyclerViewAdapter.ItemListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String[] names = getResources().getStringArray(R.array.app_names);
        // Names are paired with these by index, so this order must match R.array.app_names. That
        // array must also hold at least as many entries, or names[i] throws
        // ArrayIndexOutOfBoundsException.
        String[] icons = {Global.TC_ICON, Global.OS_ICON, Global.ID_ICON, Global.NPR_ICON, Global.WH_ICON, Global.FRUIT_ICON,
                Global.NUTRITION_ICON, Global.UAO_ICON, Global.WB_ICON, Global.OO_ICON, Global.CC_ICON, Global.SW_ICON};
        List<CategoryItem> apps = new ArrayList<CategoryItem>();
        for (int i = 0; i < icons.length; i++) {
            // Data and path stay null, and the image field carries the app type, which is also the
            // card's drawable name.
            apps.add(new CategoryItem(names[i], null, null, icons[i]));
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new RecyclerViewAdapter(this, apps, this));
    }

    @Override
    public void onItemClick(CategoryItem item) {
        // Because the image field is the app type, this extra is always one of the Global *_ICON
        // constants.
        startActivity(new Intent(this, VienaAppActivity.class).putExtra("app_type", item.getImage()));
    }
}
