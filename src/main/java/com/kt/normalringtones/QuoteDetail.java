/*
 * Shows one quote, chosen by its list position, and plays that quote's raw sound as a preview. It
 * also lets the user install the sound as the phone ringtone, a contact's ringtone, the
 * notification sound or the alarm. On API 23 and up, a choice first passes through permission
 * checks. Missing settings-write access opens the settings screen (request 200), and its result
 * leads to runtime requests: 124 for contacts plus storage, 125 for storage alone. Those results
 * finally call a saveAs method. pendingSoundAction carries the chosen option across these
 * asynchronous steps.
 */
package com.kt.normalringtones;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import helpers.QuoteCatalog;

public class QuoteDetail extends Activity {
	/**
	 * onCreate shows child index 1 of this flipper.
	 */
	ViewFlipper viewFlipper;
	/**
	 * The current preview player, or null when nothing plays. Every path that ends playback
	 * releases it and sets it back to null, so a non-null value always means a live player.
	 */
	private MediaPlayer mediaPlayer;
	private Button playButton;
	/**
	 * The drawable restored on the play button whenever playback ends or the activity resumes. It
	 * is set once in onCreate to R.drawable.play.
	 */
	private int playButtonBackgroundRes;
	/**
	 * Copied from the displayed quote text. It is used as the saved file name (title plus .mp3),
	 * as the MediaStore title and display name, and in the success message.
	 */
	private String quoteTitle;
	/**
	 * Raw resource id from the "sound" extra, 0 when the extra is absent. The play button plays
	 * it, and every save method copies it.
	 */
	private int soundResId;
	private boolean navigatingBack;
	
	// to perform certain action based on permissions
	private int pendingSoundAction;
	/**
	 * Cached permission results. The option listener and the permission callback refresh them
	 * before use, while requestWriteSettings reads whatever values they last held.
	 */
	public boolean hasStoragePermission;
	public boolean hasContactsWritePermission;
	public boolean hasContactsReadPermission;
	public boolean canWriteSettings;
	
	// set once a contact ringtone is being saved; suppresses the retry dialog in onActivityResult
	boolean contactSavePending = false;
	
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the options dialog.
	 */
	private static final int DIALOG_OPTIONS = 1;
	/**
	 * Holds the four options added in onCreate; its listener switches on the option numbers 1 to
	 * 4.
	 */
	private OptionsDialog optionsDialog = null;
	
	// performs action based on permission
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Handles the return from the write-settings screen (request 200) and from the contact
    	// chooser (request 2). Below API 23 nothing runs after this call.
    	super.onActivityResult(requestCode, resultCode, data);
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    		// Request 200 with access now granted continues the pending action. Option 2 needs
    		// contacts plus storage; options 1, 3 and 4 need storage only.
    		if (requestCode == 200 && Settings.System.canWrite(this)) {		
		        if(pendingSoundAction == 2) {
		        	requestContactsAndStoragePermissions();
		        }
		        else {
		        	requestStoragePermission();
		        }
			} else if(!contactSavePending) {
				showPermissionDialog(getString(R.string.pleasetryagain) + getString(R.string.app_name) + " " + getString(R.string.pleasetryagainend),
			            new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog, int which) {
			                	requestWriteSettings();
			                }
			            });	
			}
			// The contact chooser has answered, so a later refusal shows the retry dialog again.
			if (requestCode == 2) {
				contactSavePending = false;
			}
    	}
    }
    
    /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quote_detail);
		// The hardware volume keys then adjust the music stream while this screen is shown, which
		// covers the preview.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Resources res = getResources();

        // Keeps the screen on while this activity is visible, for example during a preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        viewFlipper = findViewById(R.id.ViewFlipper01);
    	viewFlipper.setDisplayedChild(1);
		
		// The option numbers 1 to 4 given to addOption below are the values the listener's switch
		// dispatches on.
		optionsDialog = new OptionsDialog(this, DIALOG_OPTIONS);
		
		optionsDialog.addOption(res, getString(R.string.setringtone), R.drawable.speaker, 1);
		optionsDialog.addOption(res, getString(R.string.setcontact), R.drawable.contact, 2);
		optionsDialog.addOption(res, getString(R.string.setnotification), R.drawable.notification, 3);
		optionsDialog.addOption(res, getString(R.string.setalarm), R.drawable.alarm, 4);
		
		Intent intent = getIntent();
		// Both extras default to 0 when missing. position indexes the catalog's quote list.
		int position = intent.getIntExtra("position", 0);
		soundResId = intent.getIntExtra("sound", 0);
	
		QuoteCatalog quoteCatalog = new QuoteCatalog();
		
		playButton = this.findViewById(R.id.play_btn);
		playButtonBackgroundRes = R.drawable.play;
		
		TextView quoteView = findViewById(R.id.quote);
		// The catalog entry is a string resource id, resolved to text here.
		quoteView.setText(getResources().getString(quoteCatalog.getQuotes().get(position)));
		
		// Read back from the view so the title matches exactly the text the user sees.
		quoteTitle = quoteView.getText().toString();
		
		optionsDialog.setOptionListener(new OptionsDialog.OptionListener(){
			@Override
			public void onOptionSelected(int option) {
				// Any playing preview is stopped and the button reset first. Storage permission is
				// then re-read so the checks below see the current state.
				stopPlayback();
				playButton.setBackgroundResource(playButtonBackgroundRes);
				hasStoragePermission = QuoteDetail.this.hasWriteStoragePermission();
				switch(option) {
				case 1: // ringtone
				    // Below API 23 permissions are granted at install time, so the sound is saved
				    // at once. From 23 up, both settings-write access and storage must hold;
				    // otherwise the option number is stored and the request chain starts.
				    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				    	saveAsRingtone(soundResId);
				    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				        canWriteSettings = Settings.System.canWrite(QuoteDetail.this);
				        if(canWriteSettings && hasStoragePermission) {
				        	saveAsRingtone(soundResId);
				        }
				        else {
				        	pendingSoundAction = 1;
				        	requestWriteSettings();
				        }
				    }
					break;
				case 2: // contact
				    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				    	saveAsContact(soundResId);
				    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				        // The contact path also needs both contact permissions; all four flags
				        // must be true to save directly.
				        canWriteSettings = Settings.System.canWrite(QuoteDetail.this);
				        hasContactsWritePermission = ContextCompat.checkSelfPermission(QuoteDetail.this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
				        hasContactsReadPermission = ContextCompat.checkSelfPermission(QuoteDetail.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
				        if(canWriteSettings && hasStoragePermission && hasContactsWritePermission && hasContactsReadPermission) {
				        	saveAsContact(soundResId);
				        }
				        else {
				        	pendingSoundAction = 2;
				        	requestWriteSettings();
				        }
				    }
					break;
		         case 3: // notification
				    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				    	saveAsNotification(soundResId);
				    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				        // Same check as the ringtone case; the stored number 3 later routes the
				        // chain to saveAsNotification.
				        canWriteSettings = Settings.System.canWrite(QuoteDetail.this);
				        if(canWriteSettings && hasStoragePermission) {
				        	saveAsNotification(soundResId);
				        }
				        else {
				        	pendingSoundAction = 3;
				        	requestWriteSettings();
				        }
				    }
					break;
		         case 4: // alarm
				    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				    	saveAsAlarm(soundResId);
				    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				        // Same check again; number 4 later routes the chain to saveAsAlarm.
				        canWriteSettings = Settings.System.canWrite(QuoteDetail.this);
				        if(canWriteSettings && hasStoragePermission) {
				        	saveAsAlarm(soundResId);
				        }
				        else {
				        	pendingSoundAction = 4;
				        	requestWriteSettings();
				        }
				    }
					break;
				}
			}});
		
		Button back=findViewById(R.id.goback);
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){                
            	// Playback stops before leaving. CLEAR_TOP with SINGLE_TOP reuses an existing
            	// reader activity and closes what sits above it rather than stacking a new copy,
            	// and this activity then finishes.
            	stopPlayback();
				navigatingBack = false;
				Intent in = new Intent(QuoteDetail.this, QuoteReaderActivity.class);
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(in, 1234);
				finish();
            }
        });
        Button accept=findViewById(R.id.accept);
        accept.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){                
                // The first call makes the Activity run onCreateDialog for this id; later calls
                // show the same dialog instance again.
                showDialog(DIALOG_OPTIONS);
            }
        });
        
        playButton.setOnClickListener(new View.OnClickListener(){
			void startPlayback() {
				// Any previous player is released before a new one is created, so at most one
				// player exists at a time.
				stopPlayback();
				mediaPlayer = MediaPlayer.create(QuoteDetail.this, soundResId);
				mediaPlayer.setLooping(false);
				mediaPlayer.start();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						// When the sound ends on its own, the player frees itself and the button
						// shows the play icon again, so the next click starts afresh.
						mediaPlayer.release();
						mediaPlayer = null;
						playButton.setBackgroundResource(playButtonBackgroundRes);
					}
				});
			}

			@Override
			public void onClick(View v) {
				// A non-null player means a preview is active, so a click stops and frees it.
				// Otherwise a new preview starts and the button switches to the stop icon.
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
					mediaPlayer.release();
					mediaPlayer = null;
					playButton.setBackgroundResource(playButtonBackgroundRes);
				} else {
					startPlayback();
					playButton.setBackgroundResource(R.drawable.stop);
				}
			}
		});
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DIALOG_OPTIONS is built here, titled with the setas_menu string; other ids go to
		// the default handling.
		if (id == DIALOG_OPTIONS) {
			return optionsDialog.buildDialog(getString(R.string.setas_menu));
		} else {
			return super.onCreateDialog(id);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees any player still held when the activity is destroyed.
		stopPlayback();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen ends the preview and frees the player; onResume then resets the icon
		// to match.
		stopPlayback();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// Request 124 is the contacts-plus-storage group. Only the first grant result decides the
		// branch; then all three permissions are re-read, and saveAsContact runs only if each one
		// holds. Otherwise the request is made again.
		if(requestCode == 124) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					hasStoragePermission = hasWriteStoragePermission();
					hasContactsWritePermission = ContextCompat.checkSelfPermission(QuoteDetail.this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
					hasContactsReadPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
					if(hasStoragePermission && hasContactsWritePermission && hasContactsReadPermission) {
						saveAsContact(soundResId);
					}
					else {
						requestContactsAndStoragePermissions();
					}
				}
			} else {
				// A refusal of the first permission in the group offers to ask again through the
				// same request.
				showPermissionDialog(getString(R.string.pleasetryagain) + getString(R.string.app_name) + " " + getString(R.string.pleasetryagainend),
				        new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				            	requestContactsAndStoragePermissions();
				            }
				        });
			}
		}
		else if(requestCode == 125) {
			// Request 125 is storage only, and the pending action picks which save runs. Option 2
			// has no case here because contacts go through request 124.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				switch (pendingSoundAction) {
			        case 1:
					    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					        hasStoragePermission = hasWriteStoragePermission();
							if(hasStoragePermission) {
					        	saveAsRingtone(soundResId);
					        }
					    }
					    break;
				    case 3:
					    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					        hasStoragePermission = hasWriteStoragePermission();
				            if(hasStoragePermission) {
				            	saveAsNotification(soundResId);
				            }
					    }
				        break;
				    case 4:
					    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					        hasStoragePermission = hasWriteStoragePermission();
				            if(hasStoragePermission) {
				            	saveAsAlarm(soundResId);
				            }
					    }
				        break;
			    }
			}	
			else {
				// A refusal offers a retry that repeats the storage request.
				showPermissionDialog(getString(R.string.pleasetryagain) + getString(R.string.app_name) + " " + getString(R.string.pleasetryagainend),
				        new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				            	requestStoragePermission();
				            }
				        });
			}
		}		
	}

	@Override
	protected void onResume() {
		super.onResume();	
		// The player was released in onPause, so the icon is reset to play.
		playButton.setBackgroundResource(playButtonBackgroundRes);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Stops the player only if it is playing, then releases it and clears the field. It does
	 * nothing when no player exists, so any lifecycle step or click handler can call it.
	 */
	public void stopPlayback() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	public void saveAsAlarm (int sid){
		// The raw resource is read into memory in one read, with the buffer sized by available().
		// Any read error ends the method with no message.
		InputStream ins = getBaseContext().getResources().openRawResource(sid);
		
		int size = 0;
		// Read the entire resource into a local byte buffer.
		byte[] buffer;
		try {
			size = ins.available();
			buffer = new byte[size];
			ins.read(buffer);
			ins.close();
		} catch (IOException e) {
			return;
		}
		
		// The target is the app's own external files directory. For example, quote text Hello
		// gives the path to that directory plus Hello.mp3, and an existing file with that name is
		// overwritten.
		String folderPath = this.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/";
		String filename = quoteTitle + ".mp3";

		File file = new File(folderPath , filename);
		
		// The directory is created when missing so the stream below can open the file.
		if (!new File(folderPath).exists())
			new File(folderPath).mkdirs();
		
		// A write failure returns without telling the user.
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(buffer);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			return;
		} catch (IOException e1) { 
			return;
		}
					
		// The success dialog appears only when the helper returns true; otherwise a short toast is
		// shown.
		if (insertAsAlarm(file, RingtoneManager.TYPE_ALARM)) {
			showSuccessDialog(getResources().getString(R.string.setasalarm));
		} else {
			Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
		}
	}
	
	private boolean insertAsAlarm(File file, int ringtoneType) {
		// Registers the copied file with MediaStore, flagged as an alarm, and then makes it the
		// default sound for ringtoneType.
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, quoteTitle);
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, quoteTitle);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
	    // From API 29 the row is inserted with a relative path under Alarms plus the English app
	    // name. The item's bytes are then written through the URI that insert returns, rather than
	    // referenced by file path.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
	    	values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
	    	values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Alarms/" + getString(R.string.app_name_in_english));

	        Uri newUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	        OutputStream output;
			try {
				output = getContentResolver().openOutputStream(newUri);
				
				try {
					// The whole copied file is read into one array of its length and written to
					// the new item in a single call.
					int size = (int)file.length();
					byte[] contents = new byte[size];
 
					try {
						BufferedInputStream input = new BufferedInputStream(new FileInputStream(file));
						input.read(contents, 0, size);
						input.close();
						output.write(contents);
						output.close();
						output.flush();
					} catch (IOException ex) {
						return false;
					}
				} finally {
					if (output != null) {
						output.close();
					}
				}
			} catch (Exception ex) {
				// Any exception while opening or copying returns false before the default sound is
				// changed.
				return false;
			}
	        RingtoneManager.setActualDefaultRingtoneUri(this, ringtoneType, newUri);
	    }
	    else {
	        // Below API 29 the row stores the absolute file path. An older row with the same path
	        // is deleted first, so saving the same quote again replaces its row instead of adding
	        // another.
	        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
	        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
    	    Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
    	    getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
    	    Uri newUri = getContentResolver().insert(uri, values);
	    	RingtoneManager.setActualDefaultRingtoneUri(this, ringtoneType, newUri); 
	    }
	    return true;
	}
	
	public void saveAsContact (int sid){
		// Set before any work, so onActivityResult suppresses its retry dialog when the contact
		// chooser returns.
		contactSavePending = true;
		InputStream ins = getBaseContext().getResources().openRawResource(sid);
		
		int size = 0;
		// Read the entire resource into a local byte buffer.
		byte[] buffer;
		try {
			size = ins.available();
			buffer = new byte[size];
			ins.read(buffer);
			ins.close();
		} catch (IOException e) {
			return;
		}
		
		String folderPath = this.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/";
		String filename = quoteTitle + ".mp3";

		File file = new File(folderPath , filename);
		
		if (!new File(folderPath).exists())
			new File(folderPath).mkdirs();
		
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(buffer);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			return;
		} catch (IOException e1) { 
			return;
		}
					
		// True here only means the contact chooser was started. No dialog is shown; the chooser's
		// reply arrives in onActivityResult as request 2.
		if (insertRingtoneForContact(file, RingtoneManager.TYPE_RINGTONE)) {
			return;
		} else {
			Toast.makeText(this, "Contact Failed, try again, try reinstalling app if this message continues", Toast.LENGTH_SHORT).show();
			return;
		}
	}
	
	private boolean insertRingtoneForContact(File file, int ringtoneType) {
		// Becomes true only after the chooser activity is launched. Unlike the other helpers, this
		// one never changes a default ringtone.
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, quoteTitle);
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, quoteTitle);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
	        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
	        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
    	    Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
    	    getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
		    Uri newUri = getContentResolver().insert(uri, values);
			try {
				// The new MediaStore URI is handed to an ACTION_EDIT intent aimed at
				// ChooseContactActivity in the package named by the package_url string. A launch
				// failure returns false.
				Intent in = new Intent(Intent.ACTION_EDIT, newUri);
		        in.setClassName(this.getString(R.string.package_url), this.getString(R.string.package_url)+".ChooseContactActivity");
				startActivityForResult(in, 2);
				result = true;
			}
			catch (Exception ex){
			    return false;
		    }
    	}
	    else {
	    	// API 29 and up use the same streamed insert as the other helpers, under Ringtones
	    	// plus the English app name, followed by the same chooser launch.
	    	values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
	    	values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Ringtones/" + getString(R.string.app_name_in_english));

	        Uri newUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	        OutputStream output;
			try {
				output = getContentResolver().openOutputStream(newUri);
				
				try {
					int size = (int)file.length();
					byte[] contents = new byte[size];
 
					try {
						BufferedInputStream input = new BufferedInputStream(new FileInputStream(file));
						input.read(contents, 0, size);
						input.close();
						output.write(contents);
						output.close();
						output.flush();
					} catch (IOException ex) {
						return false;
					}
				} finally {
					if (output != null) {
						output.close();
					}
				}
			} catch (Exception ex) {
				return false;
			}
			try {
				Intent in = new Intent(Intent.ACTION_EDIT, newUri);
		        in.setClassName(this.getString(R.string.package_url), this.getString(R.string.package_url)+".ChooseContactActivity");
				startActivityForResult(in, 2);
				result = true;
			}
			catch (Exception ex){
			    return false;
		    }
	    }
		
	    return result;
	}
	
	public void saveAsNotification (int sid){
		InputStream ins = getBaseContext().getResources().openRawResource(sid);
		
		int size = 0;
		// Read the entire resource into a local byte buffer.
		byte[] buffer;
		try {
			size = ins.available();
			buffer = new byte[size];
			ins.read(buffer);
			ins.close();
		} catch (IOException e) {
			return;
		}
		
		String folderPath = this.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/";
		String filename = quoteTitle + ".mp3";

		File file = new File(folderPath , filename);
		
		if (!new File(folderPath).exists())
			new File(folderPath).mkdirs();
		
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(buffer);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			return;
		} catch (IOException e1) { 
			return;
		}

		// Same copy steps as saveAsRingtone; only the type passed on and the success text differ.
		if (insertAsRingtoneOrNotification(file, RingtoneManager.TYPE_NOTIFICATION)) {
			showSuccessDialog(getResources().getString(R.string.setasnotification));
		} else {
			Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void saveAsRingtone (int sid){
		InputStream ins = getBaseContext().getResources().openRawResource(sid);
		
		int size = 0;
		// Read the entire resource into a local byte buffer.
		byte[] buffer;
		try {
			size = ins.available();
			buffer = new byte[size];
			ins.read(buffer);
			ins.close();
		} catch (IOException e) {
			return;
		}
		
		String folderPath = this.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/";
		String filename = quoteTitle + ".mp3";

		File file = new File(folderPath , filename);
		
		if (!new File(folderPath).exists())
			new File(folderPath).mkdirs();
		
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(buffer);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			return;
		} catch (IOException e1) { 
			return;
		}
		
		// On failure this path shows a storage-error toast instead of the plain "Failed" text.
		if (insertAsRingtoneOrNotification(file, RingtoneManager.TYPE_RINGTONE)) {
			showSuccessDialog(getResources().getString(R.string.setasringtone));
		} else {
			Toast.makeText(this, "Storage error, unable to save, try again", Toast.LENGTH_SHORT).show();
		}
	}
	
	private boolean insertAsRingtoneOrNotification(File file, int ringtoneType) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, quoteTitle);
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, quoteTitle);
		// Exactly one media flag is set for the two supported types. Any other type gets no flag
		// and, from API 29, no relative path either.
		if(RingtoneManager.TYPE_RINGTONE == ringtoneType) {
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		} else if(RingtoneManager.TYPE_NOTIFICATION == ringtoneType) {
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		}
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
	    	values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
	        if(RingtoneManager.TYPE_RINGTONE == ringtoneType) {
		    	// For example, TYPE_NOTIFICATION on API 29 stores the item under Notifications/
		    	// followed by the English app name.
		    	values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Ringtones/" + getString(R.string.app_name_in_english));
		    } else if(RingtoneManager.TYPE_NOTIFICATION == ringtoneType) {
		    	values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Notifications/" + getString(R.string.app_name_in_english));
		    }

	        Uri newUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	        OutputStream output;
			try {
				output = getContentResolver().openOutputStream(newUri);
				
				try {
					int size = (int)file.length();
					byte[] contents = new byte[size];
 
					try {
						BufferedInputStream input = new BufferedInputStream(new FileInputStream(file));
						input.read(contents, 0, size);
						input.close();
						output.write(contents);
						output.close();
						output.flush();
					} catch (IOException ex) {
						return false;
					}
				} finally {
					if (output != null) {
						output.close();
					}
				}
			} catch (Exception ex) {
				return false;
			}
	        // The new URI becomes the system default for this type only after the bytes have been
	        // copied.
	        RingtoneManager.setActualDefaultRingtoneUri(this, ringtoneType, newUri);
	    }
	    else {
	        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
	        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
    	    Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
    	    getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
    	    Uri newUri = getContentResolver().insert(uri, values);
	    	RingtoneManager.setActualDefaultRingtoneUri(this, ringtoneType, newUri); 
	    }
	    return true;
	}
	
	private boolean hasWriteStoragePermission() {
		// Runtime storage permission is checked only on API 23 to 28; outside that range the
		// method reports true without asking.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		} else {
			return true;
		}
	}
	
	private boolean addPermissionIfMissing(List<String> permissions, String permission) {
		// Adds the permission to the list only when it is not granted. It returns the rationale
		// flag for a missing permission and true for a granted one, so callers read false as
		// "missing, with no rationale due". For example, a granted permission gives true and adds
		// nothing.
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(permission);
			return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
		} else {
			return true;
		}
	}
	
	private void requestStoragePermission() {
		// From API 29 no storage request is made. The flag is forced true and the pending action's
		// save runs at once; action 2 has no case here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			hasStoragePermission = true;
			switch (pendingSoundAction) {
			    case 1:
					saveAsRingtone(soundResId);
					break;
			    case 3:
					saveAsNotification(soundResId);
					break;
				case 4:
					saveAsAlarm(soundResId);
					break;
			}
			return;
		}
		
		// permissions collects what to request. shortNames collects labels only for missing
		// permissions with no rationale due, and a non-empty label list shows an explanatory
		// dialog before the system prompt.
		List<String> permissions = new ArrayList<>();
		List<String> shortNames = new ArrayList<>();
		
		if (!addPermissionIfMissing(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			shortNames.add("Write External Storage");	
		}
		
		// With nothing missing, no request is made and nothing is saved by this call.
		if (permissions.size() > 0) {
			if (shortNames.size() > 0) {
				// The labels are joined with ", " after the permissionallow text; two labels A and
				// B give that text, then A, a comma and space, and B.
				String message = getString(R.string.permissionallow) + shortNames.get(0);
				for (int i = 1; i < shortNames.size(); i++) {
					message += ", " + shortNames.get(i);
				}
				showPermissionDialog(message,
				        new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				            	// The list is read when OK is tapped; it is not changed after the
				            	// dialog is built.
				            	ActivityCompat.requestPermissions(QuoteDetail.this, permissions.toArray(new String[permissions.size()]), 125);
				            }
				        });
			} else {
				ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 125);
			}
		}
	}
	
	private void requestContactsAndStoragePermissions() {
		
		List<String> permissions = new ArrayList<>();
		List<String> shortNames = new ArrayList<>();
		
		// Storage is added only on API 23 to 28, where hasWriteStoragePermission can be false.
		// Both contact permissions are checked on every call.
		if (!hasWriteStoragePermission()) {
			if (!addPermissionIfMissing(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				shortNames.add("Write External Storage");	
			}
		}
		
		if (!addPermissionIfMissing(permissions, Manifest.permission.WRITE_CONTACTS)) {
			shortNames.add("Write Contacts");
		}
		
		if (!addPermissionIfMissing(permissions, Manifest.permission.READ_CONTACTS)) {
			shortNames.add("Read Contacts");
		}	
		
		// All missing permissions go out in one request 124, answered in
		// onRequestPermissionsResult.
		if (permissions.size() > 0) {
			if (shortNames.size() > 0) {
				String message = getString(R.string.permissionallow) + shortNames.get(0);
				for (int i = 1; i < shortNames.size(); i++) {
					message += ", " + shortNames.get(i);
				}
				showPermissionDialog(message,
				        new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				            	ActivityCompat.requestPermissions(QuoteDetail.this, permissions.toArray(new String[permissions.size()]), 124);
				            }
				        });
			} else {
				ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 124);
			}
		}
	}
	
	 private void requestWriteSettings() {
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    	// Re-reads settings access. Without it, the system settings page for this package
		    	// opens and the chain resumes in onActivityResult with request 200.
		    	canWriteSettings = Settings.System.canWrite(getApplicationContext());
			    if(!canWriteSettings) {
			    	Intent in = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
				    startActivityForResult(in, 200);
			    }
			    else if(hasStoragePermission || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			    	// Contacts are requested when either contact flag is false.
			    	if(!hasContactsWritePermission || !hasContactsReadPermission){
				    	requestContactsAndStoragePermissions();
				    }
			    }
			    else if(pendingSoundAction == 2) {
			    	// With settings access but no storage permission, option 2 asks for contacts
			    	// and storage together, and any other option asks for storage alone.
			    	requestContactsAndStoragePermissions();
			    }
			    else {
			    	requestStoragePermission();
			    }
		    }
	 }
	
    private void showPermissionDialog(String message, DialogInterface.OnClickListener positiveButtonListener) {
        // Shared prompt for permission requests and retries. OK runs the given listener; Cancel
        // just closes the dialog, so the pending action is not carried out.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
        .setMessage(message)
        .setPositiveButton(getString(R.string.ok), positiveButtonListener)
        .setNegativeButton(getString(R.string.cancel), null)
        .create();
      
    alertDialog.show();
    }
	
	private void showSuccessDialog (String type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_success_dialog,
				findViewById(R.id.layoutDialogContainer)
		);
		builder.setView(view);
		
		((TextView) view.findViewById(R.id.textTitle)).setText(getResources().getString(R.string.success));
		String message;
		// A type equal to the success string is shown as is, followed by two spaces. Any other
		// type is prefixed with the quote title, so title Hello gives Hello, a space, then the
		// type text.
		if (type.equals(getResources().getString(R.string.success))) {
			message = type + "  ";
		} else {
			message = quoteTitle + " " + type;
		}
		((TextView) view.findViewById(R.id.textMessage)).setText(message);
		((Button) view.findViewById(R.id.buttonAction)).setText(getResources().getString(R.string.ok));
		((ImageView) view.findViewById(R.id.imageIcon)).setImageResource(R.drawable.check1);
		
		final AlertDialog alertDialog = builder.create();
		
		view.findViewById(R.id.buttonAction).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK closes the dialog, then calls showInterstitialIfReady on the instance
				// returned by QuoteReaderActivity.getInstance().
				alertDialog.dismiss();
				QuoteReaderActivity.getInstance().showInterstitialIfReady();
			}
		});
		
		// The window background is made transparent, so only the inflated layout's own drawing
		// shows.
		if (alertDialog.getWindow() != null) {
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		
		alertDialog.show();
	}
}
