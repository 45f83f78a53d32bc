package uk.co.braratra.android.library;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.braratra.android.library.dagger.SDIUiCoreModule;
import uk.co.braratra.android.library.model.SDIBasketModel;

/**
 * The library's application with its screens: the user interface's module joins the graph, and it
 * holds what the screens share (the basket, the fonts).
 */
public class SDIUiApplication extends SDIApplication {

//	Fields

    private SDIBasketModel mBasketModel;

    private final Map<String, Typeface> mTypefaces = new HashMap<String, Typeface>();


//	Graph

    @Override
    protected List<Object> getModuleList() {
        final List<Object> modules = super.getModuleList();
        modules.add(new SDIUiCoreModule());
        return modules;
    }


//	Instance

    public static SDIUiApplication getUiInstance() {
        return (SDIUiApplication) getInstance();
    }


//	Basket

    /**
     * @return The model of the basket the user is buying.
     */
    public static synchronized SDIBasketModel getBasketModel() {
        final SDIUiApplication application = getUiInstance();
        if (application.mBasketModel == null) {
            application.mBasketModel = new SDIBasketModel(getApplicationModel());
        }
        return application.mBasketModel;
    }


//	Fonts

    /**
     * @param assetName The font's file in the assets.
     * @return The font, read once.
     */
    public Typeface getTypeface(final Context context, final String assetName) {
        synchronized (mTypefaces) {
            Typeface typeface = mTypefaces.get(assetName);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), assetName);
                mTypefaces.put(assetName, typeface);
            }
            return typeface;
        }
    }
}
