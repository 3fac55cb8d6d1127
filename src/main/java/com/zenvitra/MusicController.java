package com.zenvitra;

import android.content.Context;
import android.widget.MediaController;

//Media Controller Class
public class MusicController extends MediaController {

    //Media Controller Class Constructor
    public MusicController(Context c){

        // Uses the default MediaController setup; only hide() differs.
        super(c);
    }

    //Hide Method, left empty so the controller stays visible
    public void hide(){}
}
