/*
 * Array adapter whose items are drawable resource ids; each row_image row shows one item's image.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import mic.app.gastosdiarios.R;

public class AdapterImages extends ArrayAdapter<Integer> {

	private Context context;

	public AdapterImages(Context context, List<Integer> objects) {
		super(context, R.layout.row_image, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
        // Reuses the recycled view, inflating row_image only when none is given.
        if (view == null) {
            LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_image, null);
        }
        
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		// getItem returns an Integer that is unboxed to an int, so a null item would throw a
		// NullPointerException.
		imageView.setImageResource(getItem(position));
		
		return view;
	}

}
