/*
 * Runnable that has the session load a car image of the given picture type into its hash by car
 * id. The image view is held only weakly, so a pending load does not keep the view alive. Callers
 * retrieve it through getImageViewReference, which may then yield null.
 */
package lime.taxi.key.lib.service.asynctask;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

import lime.taxi.key.lib.service.Session;

public class GetAutoImageTask implements Runnable {

    private int autoid;
    private int picturetype;

    public int getAutoid() {
        return autoid;
    }
    private WeakReference<ImageView> imageViewReference;

    public WeakReference<ImageView> getImageViewReference() {
        return imageViewReference;
    }

    public GetAutoImageTask(int autoid, ImageView ivAuto, int picturetype ) {
        this.autoid = autoid;
        this.picturetype = picturetype;
        this.imageViewReference = new WeakReference<ImageView>(ivAuto);
    }

    @Override
    public void run() {
        Session.getInstance().loadAutoImageToHash(autoid, picturetype);
    }
}
