/*
 * Drives the loading screen. inflateView queues a texture for preload, creates a Handler, and
 * starts a worker thread that reads the DNA plists one by one through PrettyManager. After each
 * read the worker posts a progress step to the handler. At the end, preloadSound posts the sound
 * loading, which finishes by calling startPreload. Progress is combined from plistLoadingPercent,
 * the value passed in and soundLoadingPercent, weighted 0.4, 0.3 and 0.3.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.dreamcortex.dcgraphicengine.DCTextureManager;
import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.dcgt.Loading.LoadingViewController;
import com.dreamcortex.iPhoneToAndroid.NSDictionary;
import com.dreamcortex.iPhoneToAndroid.NSNotification;
import com.dreamcortex.prettytemplate.PrettyManager;
import com.dreamcortex.sound.SoundEngine;

import java.util.Iterator;
import java.util.Vector;

public class FruitLoadingViewController extends  LoadingViewController 
{
	public FruitLoadingViewController(Context context) {
		super(context);
	}
	
	public FruitLoadingViewController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public FruitLoadingViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private float plistLoadingPercent ,soundLoadingPercent;
	protected Handler mUIThreadHandler;
	
	@Override
	protected void inflateView()
	{
		
		plistLoadingPercent = 0.0f;
		DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "vfx006.png"));
		// The Handler is created on the thread that calls inflateView, so posted runnables run on
		// that thread's looper. It must exist before preloadPlist starts the worker that posts to
		// it.
		mUIThreadHandler = new Handler(); 
		preloadPlist();
	}
	
	private void preloadSound()
	{
		mUIThreadHandler.post(new Runnable()
		{
			@Override
			public void run() {
				//Preload sound effects
				Vector<String> soundList = new Vector<String>();
				for(int i=0; i<soundList.size(); i++)
				{
					SoundEngine.sharedManager().preloadSoundEffect(soundList.elementAt(i));
					// soundLoadingPercent reaches 1.0 after the last effect; for example, 2 of 4
					// loaded gives 0.5.
					soundLoadingPercent = (i+1.0f)/soundList.size();
					updateBar(0.0f);
					updateLabel(0.0f);
				}
				// This runs after the loop, so the inherited preload starts only once the sound
				// effects have been handed to SoundEngine.
				startPreload();
			} // end run
		});//end post
	}
	
	private void preloadPlist()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run() {
				
				PrettyManager.sharedManager().getDNADict("StaffDNA.plist");
				// Progress is set inside a posted runnable, so the field and the bar change on the
				// handler thread, not on the worker.
				mUIThreadHandler.post(new Runnable()
				{
					public void run()
					{
						plistLoadingPercent = 0.2f;
						updateBar(0.0f);
						updateLabel(0.0f);
					}
				});
			
				PrettyManager.sharedManager().getDNADict("FacilityDNA.plist");
				mUIThreadHandler.post(new Runnable()
				{
					public void run()
					{
						plistLoadingPercent = 0.4f;
						updateBar(0.0f);
						updateLabel(0.0f);
					}
				});
				PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist");
				mUIThreadHandler.post(new Runnable()
				{
					public void run()
					{
						plistLoadingPercent = 0.6f;
						updateBar(0.0f);
						updateLabel(0.0f);
					}
				});
				// The same plist is fetched again, this time for its DNADict entry; the cast
				// assumes that entry is a dictionary.
				NSDictionary facilityUserDict= (NSDictionary)PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("DNADict");
				Iterator iter = facilityUserDict.allKeys().iterator();
				while(iter.hasNext()) 
				{
					String key = (String)iter.next();
					System.out.println("facility user preload: "+key);
				}
				
				PrettyManager.sharedManager().getDNADict("ObstacleDNA.plist");
				mUIThreadHandler.post(new Runnable()
				{
					public void run()
					{
						plistLoadingPercent = 0.8f;
						updateBar(0.0f);
						updateLabel(0.0f);
					}
				});
				PrettyManager.sharedManager().getDNADict("StageDNA.plist");
				mUIThreadHandler.post(new Runnable()
				{
					public void run()
					{
						plistLoadingPercent = 1.0f;
						updateBar(0.0f);
						updateLabel(0.0f);
					}
				});
				// Called from the worker thread; preloadSound posts its work, so sound loading
				// still runs on the handler thread.
				preloadSound();
			}
		}).start();
	}
	
	public void updateBar(float percent)
	{
		// Weighted sum: with all plists read (1.0), percent at 0.5 and sounds at 0, the bar gets
		// 0.4 + 0.15 + 0 = 0.55.
		super.updateBar((0.4f)*plistLoadingPercent + 0.3f*percent+0.3f*(soundLoadingPercent));
	}
	public void updateLabel(float percent)
	{
		super.updateLabel((0.4f)*plistLoadingPercent + 0.3f*percent+0.3f*(soundLoadingPercent));
	}
	public void texturePreloadProgress(NSNotification sender)
	{
		super.texturePreloadProgress(sender);
	}
	public void texturePreloadDidFinish()
	{
		super.texturePreloadDidFinish();
		System.out.print("preload done");
	}
}
