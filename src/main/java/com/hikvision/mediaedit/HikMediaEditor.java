/*
 * Java side of a native media editor, used through one shared instance. StartEdit hands the input
 * and output paths, a music track with start and duration, a speed and a clip mode to the library
 * that the static block loads. The native code reports completion through MediaEditFinishCB, which
 * logs it and forwards it to the listener set at that moment.
 */
package com.hikvision.mediaedit;

import android.util.Log;

public class HikMediaEditor {
    
    MediaEditListener listener = null;
    
    private static HikMediaEditor instance = null;
    
    private HikMediaEditor(){
        
    }
    
    public interface MediaEditListener{
        public void onFinish(String type, int result);
    }
    
    public static HikMediaEditor getInstance(){
        if(instance == null)
            instance = new HikMediaEditor();
        return instance;
    }
    
    public MediaEditListener getMediaEditListener(){
        return listener;
    }
    
    public void setMediaEditListener(MediaEditListener listener){
        this.listener = listener;
    }
    
    // Called from native code when an edit finishes.
    private void MediaEditFinishCB(String type ,int result){
        Log.d("MediaEditor", type + " , result: " + result);
        // With no listener registered, a completion is only logged and then dropped.
        if(listener!=null)
            listener.onFinish(type,result);
    }

    public native void StartEdit(String inputFile,String outputFile,String musicPath,int musicStart,int musicDuration,int speed,int clipMode);
    
    
    static {
        try{
            System.loadLibrary("HikMediaEditor");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
