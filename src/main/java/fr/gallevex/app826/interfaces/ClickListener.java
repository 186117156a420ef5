/*
 * Callback contract for taps and long presses on an item, receiving the touched view and its
 * integer position.
 */
package fr.gallevex.app826.interfaces;

import android.view.View;

public interface ClickListener {

    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
