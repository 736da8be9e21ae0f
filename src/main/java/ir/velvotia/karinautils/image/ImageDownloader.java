/*
 * Loads remote images through the Picasso singleton, either into an ImageView (optionally with a
 * ProgressBar, an error drawable, a listener, or a reshaping step from ImageTools) or into a JPEG
 * file on disk. The plain load overloads use Picasso's asynchronous into(ImageView, Callback),
 * whose callbacks arrive on the main thread. The loadWithTransformation family instead starts a
 * new Thread per call, fetches the bitmap with the blocking get(), and posts the ImageTools result
 * back through Activity.runOnUiThread, which is why those methods need an Activity. The download
 * overloads hand Picasso a Target that stays strongly reachable through the shared static targets
 * set until a terminal callback removes it, then encode and write the file on a separate worker
 * thread. Methods that take prg show it at once on the calling thread, so they are meant to be
 * called from the main thread.
 */
package ir.velvotia.karinautils.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Has only static members; the targets set is the one piece of state kept across calls.
 */
public class ImageDownloader {

	// Picasso holds a Target only weakly: each download's Target stays here until its load ends.
	private static final Set<Target> targets = new HashSet<Target>();

	/**
	 * Starts an asynchronous Picasso load of url straight into img with default options and no
	 * callback; as usual with Picasso, an earlier request bound to the same img is replaced by
	 * this one.
	 */
	public static void load(final Context ctx, final String url,
			final ImageView img, final ProgressBar prg,
			TransformationType type) {
		Picasso.with(ctx).load(Uri.parse(url)).into(img);
	}

	/**
	 * Shows prg, then lets Picasso fill img; both callback branches hide prg, so the bar stays
	 * visible until Picasso reports success or failure. Picasso delivers Callback on the main
	 * thread, which is why setVisibility can be called directly inside it.
	 */
	public static void load(final Context ctx, final String url,
			final ImageView img, final ProgressBar prg) {

		// Made visible before the request is submitted, because on a memory-cache hit Picasso can
		// call onSuccess synchronously inside into, and the later GONE must be the one that
		// sticks.
		prg.setVisibility(View.VISIBLE);
		Picasso.with(ctx).load(Uri.parse(url)).into(img, new Callback() {

			@Override
			public void onSuccess() {
				prg.setVisibility(View.GONE);
			}

			@Override
			public void onError() {
				prg.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * Same flow as the overload above plus error(errorDrawableResource): on failure Picasso puts
	 * that drawable into img before calling onError, so onError only has to hide prg.
	 */
	public static void load(final Context ctx, final String url,
			final ImageView img, final ProgressBar prg,
			final int errorDrawableResource) {
		prg.setVisibility(View.VISIBLE);

		Picasso.with(ctx).load(Uri.parse(url)).error(errorDrawableResource)
				.into(img, new Callback() {

					@Override
					public void onSuccess() {
						prg.setVisibility(View.GONE);
					}

					@Override
					public void onError() {
						prg.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Like the error-drawable overload, but onError also switches img to CENTER_INSIDE so the
	 * error drawable fits inside the view without cropping. The scale type changes only on
	 * failure; a later success on the same view keeps CENTER_INSIDE left by an earlier failure.
	 */
	public static void loadCenterInside(final Context ctx, final String url,
			final ImageView img, final ProgressBar prg,
			final int errorDrawableResource) {
		prg.setVisibility(View.VISIBLE);

		Picasso.with(ctx).load(Uri.parse(url)).error(errorDrawableResource)
				.into(img, new Callback() {

					@Override
					public void onSuccess() {
						prg.setVisibility(View.GONE);
					}

					@Override
					public void onError() {
						prg.setVisibility(View.GONE);
						img.setScaleType(ScaleType.CENTER_INSIDE);
					}
				});
	}

	/**
	 * Adds an optional listener to the error-drawable flow. Each callback hides prg first and then
	 * forwards, so listener code sees the bar already hidden; both forwards run on the main
	 * thread, and a null listener is skipped.
	 */
	public static void load(final Context ctx, final String url,
			final ImageView img, final ProgressBar prg,
			final int errorDrawableResource,
			final ImageDownloaderListener listener) {
		prg.setVisibility(View.VISIBLE);

		Picasso.with(ctx).load(Uri.parse(url)).error(errorDrawableResource)
				.into(img, new Callback() {

					@Override
					public void onSuccess() {
						prg.setVisibility(View.GONE);
						if (listener != null)
							listener.onSuccess();
					}

					@Override
					public void onError() {
						prg.setVisibility(View.GONE);
						if (listener != null)
							listener.onError();
					}
				});
	}

	/**
	 * Saves url to fileFullPathWithName with no result reporting: success and failure show up only
	 * as printed stack traces.
	 */
	public static void download(final Context ctx, final String url,
			final String fileFullPathWithName) {

		try {
			// Both terminal callbacks remove this Target from targets first; a load that reaches
			// neither callback keeps its entry.
			Target t = new Target() {

				// Nothing to do here, since there is no view to show a placeholder in.
				@Override
				public void onPrepareLoad(Drawable drawable) {

				}

				@Override
				public void onBitmapLoaded(final Bitmap bitmap, LoadedFrom loadedFrom) {
					// Inside the Target, this is the Target itself (the Runnable below is created
					// afterwards), so the entry added before into is the one removed.
					targets.remove(this);
					// Encoding and writing move to a new thread because Picasso calls
					// onBitmapLoaded on the main thread, where compression and disk I/O would
					// block the UI.
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							File file = new File(fileFullPathWithName);
							try {
								// createNewFile returns false without error when the file already
								// exists, and FileOutputStream then truncates it, so an existing
								// file is overwritten. A missing parent directory makes this throw
								// IOException, which is caught below.
								file.createNewFile();
								FileOutputStream ostream = new FileOutputStream(
										file);
								// Quality 75 on Bitmap.compress's 0–100 scale. The output is
								// always JPEG, whatever the source format or the extension in
								// fileFullPathWithName, so any alpha channel is dropped.
								bitmap.compress(CompressFormat.JPEG, 75,
										ostream);
								ostream.close();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
					thread.start();

				}

				@Override
				public void onBitmapFailed(Drawable drawable) {
					// On failure nothing is written and no file is created.
					targets.remove(this);

				}
			};
			// Added before into because, on a memory-cache hit, Picasso can call onBitmapLoaded
			// synchronously inside into; adding afterwards would leave a stale entry.
			targets.add(t);
			Picasso.with(ctx).load(Uri.parse(url)).into(t);
		} catch (Exception e) {
			// Catches failures while building or submitting the request, such as Picasso rejecting
			// a null ctx; the call then returns having done nothing but print.
			e.printStackTrace();
		}
	}

	/**
	 * listener must be non-null, since it is never checked here, unlike in the load overloads.
	 * onSuccess runs on the worker thread after the file is closed, and onError runs on the main
	 * thread where Picasso delivers target callbacks. A failure while writing the file calls
	 * onError on the worker thread.
	 */
	public static void download(final Context ctx, final String url,
			final String fileFullPathWithName,
			final ImageDownloaderListener listener) {

		try {
			Target t = new Target() {

				@Override
				public void onPrepareLoad(Drawable drawable) {

				}

				@Override
				public void onBitmapLoaded(final Bitmap bitmap, LoadedFrom loadedFrom) {
					targets.remove(this);
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							File file = new File(fileFullPathWithName);
							try {
								file.createNewFile();
								FileOutputStream ostream = new FileOutputStream(
										file);
								bitmap.compress(CompressFormat.JPEG, 75,
										ostream);
								ostream.close();
								// Reached only after close returns, so the listener can read the
								// complete file.
								listener.onSuccess();
							} catch (Exception e) {
								e.printStackTrace();
								// Any exception from createNewFile, the stream, compress or close
								// lands here. Because listener.onSuccess sits inside the same try,
								// an exception thrown by it also triggers onError.
								listener.onError();
							}

						}
					});
					thread.start();

				}

				@Override
				public void onBitmapFailed(Drawable drawable) {
					targets.remove(this);
					listener.onError();

				}
			};
			targets.add(t);
			Picasso.with(ctx).load(Uri.parse(url)).into(t);
		} catch (Exception e) {
			// Failures here are printed only; the listener gets no callback in this case.
			e.printStackTrace();
		}
	}

	/**
	 * Fetches url on a new thread with Picasso's blocking get(), which Picasso refuses to run on
	 * the main thread, then posts the ImageTools result into img on the UI thread. IOException is
	 * only printed and img is left unchanged.
	 */
	public static void loadWithTransformation(final Activity ctx,
			final String url, final ImageView img, TransformationType type) {
		try {
			// A null type makes this switch throw NullPointerException, which the outer catch
			// absorbs. A value outside these five cases starts no thread.
			switch (type) {
			case ELIPSE_IMAGE:

				// Each call starts a fresh, unnamed Thread and keeps no reference to it, so a
				// started fetch cannot be cancelled or joined.
				Thread thread1 = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// skipMemoryCache makes only this case neither read nor store the
							// bitmap in Picasso's memory cache, so every call fetches again; the
							// other four cases use the cache.
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).skipMemoryCache()
									.get();
							// The ImageTools call sits inside the posted Runnable, so the
							// transformation itself runs on the UI thread, not on this worker.
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getElipseImage(bmp));

								}
							});

						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				});
				thread1.start();

				break;
			// Same pattern as the case above; the cases differ only in which ImageTools method is
			// applied.
			case WALL_ROUNDED_IMAGE:
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getWallRoundedImage(bmp));

								}
							});

						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				});
				thread.start();
				break;
			case FULLY_CIRCLED_IMAGE:

				Thread thread2 = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getFullyCircledImage(bmp));

								}
							});

						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				});
				thread2.start();
				break;
			case ROUNHDED_CORNER_IMAGE:

				Thread thread3 = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// The 20 passed as the second argument is the same in every
									// overload; change all copies together to keep the overloads
									// consistent.
									img.setImageBitmap(ImageTools
											.getRoundedCornerBitmap(bmp, 20));

								}
							});

						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				});
				thread3.start();
				break;
			case MONO_CHROME_IMAGE:

				Thread thread4 = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getMonoChromeImage(bmp));

								}
							});

						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				});
				thread4.start();
				break;
			}

		} catch (Exception e) {
			// Reached only by failures before a worker starts, such as a null type; errors inside
			// a worker are caught within its run.
			e.printStackTrace();
		}

	}

	/**
	 * Same as the overload without prg, plus the bar: it is shown before the switch and hidden on
	 * the UI thread after the image is set or after an IOException. Here the ELIPSE case does not
	 * skip the memory cache.
	 */
	public static void loadWithTransformation(final Activity ctx,
			final String url, final ImageView img, final ProgressBar prg,
			TransformationType type) {
		try {
			prg.setVisibility(View.VISIBLE);
			switch (type) {
			case ELIPSE_IMAGE:

				Thread thread1 = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getElipseImage(bmp));
									// Hidden in the same UI-thread Runnable that sets the image,
									// so the bar disappears as the image appears.
									prg.setVisibility(View.GONE);
								}
							});

						} catch (IOException e) {
							e.printStackTrace();
							// The failure path also goes through runOnUiThread because prg is a
							// view and this worker must not touch it.
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									prg.setVisibility(View.GONE);
								}
							});
						}

					}
				});
				thread1.start();

				break;
			case WALL_ROUNDED_IMAGE:
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getWallRoundedImage(bmp));
									prg.setVisibility(View.GONE);
								}
							});

						} catch (IOException e) {
							e.printStackTrace();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									prg.setVisibility(View.GONE);
								}
							});
						}

					}
				});
				thread.start();
				break;
			case FULLY_CIRCLED_IMAGE:

				Thread thread2 = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getFullyCircledImage(bmp));
									prg.setVisibility(View.GONE);
								}
							});

						} catch (IOException e) {
							e.printStackTrace();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									prg.setVisibility(View.GONE);
								}
							});
						}

					}
				});
				thread2.start();
				break;
			case ROUNHDED_CORNER_IMAGE:

				Thread thread3 = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getRoundedCornerBitmap(bmp, 20));
									prg.setVisibility(View.GONE);
								}
							});

						} catch (IOException e) {
							e.printStackTrace();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									prg.setVisibility(View.GONE);
								}
							});
						}

					}
				});
				thread3.start();
				break;
			case MONO_CHROME_IMAGE:

				Thread thread4 = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getMonoChromeImage(bmp));
									prg.setVisibility(View.GONE);
								}
							});

						} catch (IOException e) {
							e.printStackTrace();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									prg.setVisibility(View.GONE);
								}
							});
						}

					}
				});
				thread4.start();
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// runOnUiThread runs the Runnable immediately when already on the UI thread, so a
			// caller on the main thread sees prg hidden before this method returns.
			ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					prg.setVisibility(View.GONE);
				}
			});
		}

	}

	/**
	 * errorDrawableResource is put into img, with the progress bar hidden, both when the download
	 * fails inside a worker and when the switch or starting a thread fails (the outer catch).
	 */
	public static void loadWithTransformation(final Activity ctx,
			final String url, final ImageView img, final ProgressBar prg,
			final int errorDrawableResource, TransformationType type) {
		try {
			prg.setVisibility(View.VISIBLE);
			switch (type) {
			case ELIPSE_IMAGE:

				Thread thread1 = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getElipseImage(bmp));
									prg.setVisibility(View.GONE);
								}
							});

						} catch (IOException e) {
							e.printStackTrace();

							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									prg.setVisibility(View.GONE);
									// setImageResource replaces whatever img showed before,
									// including a bitmap left by an earlier successful call on the
									// same view.
									img.setImageResource(errorDrawableResource);
								}
							});
						}

					}
				});
				thread1.start();

				break;
			case WALL_ROUNDED_IMAGE:
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getWallRoundedImage(bmp));
									prg.setVisibility(View.GONE);
								}
							});

						} catch (IOException e) {
							e.printStackTrace();

							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									prg.setVisibility(View.GONE);
									img.setImageResource(errorDrawableResource);
								}
							});
						}

					}
				});
				thread.start();
				break;
			case FULLY_CIRCLED_IMAGE:

				Thread thread2 = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getFullyCircledImage(bmp));
									prg.setVisibility(View.GONE);
								}
							});

						} catch (IOException e) {
							e.printStackTrace();

							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									prg.setVisibility(View.GONE);
									img.setImageResource(errorDrawableResource);
								}
							});
						}

					}
				});
				thread2.start();
				break;
			case ROUNHDED_CORNER_IMAGE:

				Thread thread3 = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getRoundedCornerBitmap(bmp, 20));
									prg.setVisibility(View.GONE);
								}
							});

						} catch (IOException e) {
							e.printStackTrace();

							ctx.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									prg.setVisibility(View.GONE);
									img.setImageResource(errorDrawableResource);
								}
							});
						}

					}
				});
				thread3.start();
				break;
			case MONO_CHROME_IMAGE:

				Thread thread4 = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getMonoChromeImage(bmp));
									prg.setVisibility(View.GONE);
								}
							});

						} catch (IOException e) {
							e.printStackTrace();

							ctx.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									prg.setVisibility(View.GONE);
									img.setImageResource(errorDrawableResource);
								}
							});
						}

					}
				});
				thread4.start();
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					prg.setVisibility(View.GONE);
					img.setImageResource(errorDrawableResource);
				}
			});
		}

	}

	/**
	 * Every error path sets CENTER_INSIDE before applying errorDrawableResource, so the drawable
	 * is laid out with the new scale type. Success paths never reset it, so a view reused after a
	 * failure shows the next transformed bitmap with CENTER_INSIDE.
	 */
	public static void loadWithTransformationCenterInside(final Activity ctx,
			final String url, final ImageView img, final ProgressBar prg,
			final int errorDrawableResource, TransformationType type) {
		try {
			prg.setVisibility(View.VISIBLE);
			switch (type) {
			case ELIPSE_IMAGE:

				Thread thread1 = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getElipseImage(bmp));
									prg.setVisibility(View.GONE);
								}
							});

						} catch (IOException e) {
							e.printStackTrace();

							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									prg.setVisibility(View.GONE);
									img.setScaleType(ScaleType.CENTER_INSIDE);
									img.setImageResource(errorDrawableResource);
								}
							});
						}

					}
				});
				thread1.start();

				break;
			case WALL_ROUNDED_IMAGE:
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getWallRoundedImage(bmp));
									prg.setVisibility(View.GONE);
								}
							});

						} catch (IOException e) {
							e.printStackTrace();

							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									prg.setVisibility(View.GONE);
									img.setScaleType(ScaleType.CENTER_INSIDE);
									img.setImageResource(errorDrawableResource);
								}
							});
						}

					}
				});
				thread.start();
				break;
			case FULLY_CIRCLED_IMAGE:

				Thread thread2 = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getFullyCircledImage(bmp));
									prg.setVisibility(View.GONE);
								}
							});

						} catch (IOException e) {
							e.printStackTrace();

							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									prg.setVisibility(View.GONE);
									img.setScaleType(ScaleType.CENTER_INSIDE);
									img.setImageResource(errorDrawableResource);
								}
							});
						}

					}
				});
				thread2.start();
				break;
			case ROUNHDED_CORNER_IMAGE:

				Thread thread3 = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getRoundedCornerBitmap(bmp, 20));
									prg.setVisibility(View.GONE);
								}
							});

						} catch (IOException e) {
							e.printStackTrace();

							ctx.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									prg.setVisibility(View.GONE);
									img.setScaleType(ScaleType.CENTER_INSIDE);
									img.setImageResource(errorDrawableResource);
								}
							});
						}

					}
				});
				thread3.start();
				break;
			case MONO_CHROME_IMAGE:

				Thread thread4 = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getMonoChromeImage(bmp));
									prg.setVisibility(View.GONE);
								}
							});

						} catch (IOException e) {
							e.printStackTrace();

							ctx.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									prg.setVisibility(View.GONE);
									img.setScaleType(ScaleType.CENTER_INSIDE);
									img.setImageResource(errorDrawableResource);
								}
							});
						}

					}
				});
				thread4.start();
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					prg.setVisibility(View.GONE);
					img.setScaleType(ScaleType.CENTER_INSIDE);
					img.setImageResource(errorDrawableResource);
				}
			});
		}

	}

	/**
	 * Listener-aware version of the error-drawable overload; a null listener is skipped. onSuccess
	 * runs on the UI thread after img and prg are updated. On IOException, onError is called on
	 * the worker right after the UI update is posted, so it can run before prg is hidden and the
	 * error drawable appears.
	 */
	public static void loadWithTransformation(final Activity ctx,
			final String url, final ImageView img, final ProgressBar prg,
			final int errorDrawableResource, TransformationType type,
			final ImageDownloaderListener listener) {
		try {
			prg.setVisibility(View.VISIBLE);
			switch (type) {
			case ELIPSE_IMAGE:

				Thread thread1 = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getElipseImage(bmp));
									prg.setVisibility(View.GONE);

									// Runs inside the posted Runnable, so the listener already
									// finds the new bitmap in img.
									if (listener != null)
										listener.onSuccess();
								}
							});

						} catch (IOException e) {

							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									prg.setVisibility(View.GONE);
									img.setImageResource(errorDrawableResource);
								}
							});
							e.printStackTrace();
							// Runs on the worker, not in the posted Runnable; listener code that
							// touches views must post to the UI thread itself.
							if (listener != null)
								listener.onError();
						}

					}
				});
				thread1.start();

				break;
			case WALL_ROUNDED_IMAGE:
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getWallRoundedImage(bmp));
									prg.setVisibility(View.GONE);
									if (listener != null)
										listener.onSuccess();
								}
							});

						} catch (IOException e) {

							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									prg.setVisibility(View.GONE);
									img.setImageResource(errorDrawableResource);
								}
							});
							e.printStackTrace();
							if (listener != null)
								listener.onError();
						}

					}
				});
				thread.start();
				break;
			case FULLY_CIRCLED_IMAGE:

				Thread thread2 = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getFullyCircledImage(bmp));
									prg.setVisibility(View.GONE);
									if (listener != null)
										listener.onSuccess();
								}
							});

						} catch (IOException e) {

							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									prg.setVisibility(View.GONE);
									img.setImageResource(errorDrawableResource);
								}
							});
							e.printStackTrace();
							if (listener != null)
								listener.onError();
						}

					}
				});
				thread2.start();
				break;
			case ROUNHDED_CORNER_IMAGE:

				Thread thread3 = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getRoundedCornerBitmap(bmp, 20));
									prg.setVisibility(View.GONE);
									if (listener != null)
										listener.onSuccess();
								}
							});

						} catch (IOException e) {
							e.printStackTrace();

							ctx.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									prg.setVisibility(View.GONE);
									img.setImageResource(errorDrawableResource);
								}
							});
							if (listener != null)
								listener.onError();
						}

					}
				});
				thread3.start();
				break;
			case MONO_CHROME_IMAGE:

				Thread thread4 = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bmp = Picasso.with(ctx)
									.load(Uri.parse(url)).get();
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageBitmap(ImageTools
											.getMonoChromeImage(bmp));
									prg.setVisibility(View.GONE);
									if (listener != null)
										listener.onSuccess();
								}
							});

						} catch (IOException e) {
							ctx.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									prg.setVisibility(View.GONE);
									img.setImageResource(errorDrawableResource);
								}
							});
							e.printStackTrace();

							if (listener != null)
								listener.onError();
						}

					}
				});
				thread4.start();
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					prg.setVisibility(View.GONE);
					img.setImageResource(errorDrawableResource);
				}
			});
			// Called on the calling thread after the hide/error post. When that thread is the UI
			// thread, runOnUiThread has already run the post, so img shows the error drawable by
			// the time the listener hears of it.
			if (listener != null)
				listener.onError();

		}

	}

	/**
	 * Always applies ImageTools.getFullyCircledImageWithWhiteBorder, with no type switch, error
	 * drawable or listener. On failure only prg is hidden, and img keeps its previous content.
	 */
	public static void loadWithTransformationWithWhiteBorder(
			final Activity ctx, final String url, final ImageView img,
			final ProgressBar prg) {
		try {
			prg.setVisibility(View.VISIBLE);

			Thread thread1 = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Called on the worker thread because Picasso's get() blocks and is
						// refused on the main thread.
						final Bitmap bmp = Picasso.with(ctx)
								.load(Uri.parse(url)).get();
						ctx.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								img.setImageBitmap(ImageTools
										.getFullyCircledImageWithWhiteBorder(bmp));
								prg.setVisibility(View.GONE);

							}
						});

					} catch (IOException e) {
						e.printStackTrace();
						// The bar is hidden on the UI thread even when the fetch fails, so it does
						// not stay spinning after an IOException.
						ctx.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								prg.setVisibility(View.GONE);
							}
						});
					}

				}
			});
			thread1.start();

		} catch (Exception e) {
			e.printStackTrace();
			// Only failures before the worker starts reach here; prg is hidden through the UI
			// thread, as in the typed overloads.
			ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					prg.setVisibility(View.GONE);

				}
			});
		}

	}

}
