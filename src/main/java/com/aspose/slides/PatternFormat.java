package com.aspose.slides;

import android.graphics.Bitmap;

import com.aspose.slides.Collections.BitArray;
import com.aspose.slides.Collections.Generic.Dictionary;
import com.aspose.slides.exceptions.EndOfStreamException;
import com.aspose.slides.internal.diagnostics.ErrorLog;
import com.aspose.slides.internal.drawing.BitmapImage;
import com.aspose.slides.internal.drawing.Color;
import com.aspose.slides.internal.io.BinaryReader;
import com.aspose.slides.internal.io.Stream;
import com.aspose.slides.internal.resources.ResourceLoader;
import com.aspose.slides.internal.util.Event;
import com.aspose.slides.internal.util.Operators;
import com.aspose.slides.internal.zip.ZipArchive;
import com.aspose.slides.internal.zip.ZipEntryStream;
import com.aspose.slides.ms.System.MathHelper;
import com.aspose.slides.ms.System.SystemArray;

import java.util.Iterator;

/** 
 <p>Represents an pattern format.</p>
*/
public class PatternFormat extends PVIObject implements IPatternFormat
{
	/** 
	 <p>Loads pattern texture descriptions.</p>
	 
	 @param name The pattern texture descriptor file.
	*/
	private static Dictionary<Integer, PatternData>  loadPatternData(String name)
	{
		// Reads a table of pattern tiles from an entry of the bundled zip resource, keyed by
		// pattern id. Each record is an int16 id, a width byte, a height byte, then width*height
		// pixel bytes row by row. The table is returned only when every record read is complete;
		// otherwise a PptxException is thrown. The reader, entry stream, archive and resource are
		// disposed in reverse order of opening.
		Dictionary<Integer, PatternData> patterns = new Dictionary<Integer, PatternData>();

		String fileName = "templates.zip";
		Stream zipfile =  ResourceLoader.openResource(fileName);
		try {
			ZipArchive zip = ZipArchive.open(zipfile);
			try {
				ZipEntryStream stream = zip.getEntry(name).open();
				try {
					BinaryReader reader = new BinaryReader(stream);
					try
					{
						// becomes false when the data ends inside a pattern record
						boolean isValid = true;
						boolean noPatternLoaded = true;

						while (true)
						{
							BitArray arr;
							try
							{
								// A fresh 256-bit set for each record, one bit per possible pixel
								// byte value.
								arr = new BitArray(256, false);
							}
							catch (EndOfStreamException exp)
							{
								ErrorLog.log(exp);
								// Running out of data here counts as valid only if no pattern has
								// been loaded yet.
								isValid = noPatternLoaded;
								break;
							}

							short text;
							try
							{
								// Stops cleanly when two bytes or fewer remain, so trailing
								// padding is not read as a record.
								if (stream.getPosition() >= stream.getLength() - 2)
								{
									break;
								}

								text = reader.readInt16();
							}
							catch (EndOfStreamException exp)
							{
								ErrorLog.log(exp);
								break;
							}

							try
							{
								// Both sizes are masked to 0..255; a zero size gives an empty
								// pattern.
								int width = reader.readByte() & 0xFF, height = reader.readByte() & 0xFF;

								byte[][] imgData = new byte[height][width];

								for(int y = 0; y < height; y++)
								{
									for(int x = 0; x < width; x++)
									{

										imgData[y][x] = reader.readByte();

										int index = imgData[y][x] & 0xFF;

										arr.set_Item(index, true);
									}
								}

								PatternData pd = new PatternData();

								pd.pixels = imgData;
								pd.bitCount = 0;
								// bitCount is the number of distinct pixel values in the tile. For
								// example, a tile using only 0 and 255 gives 2.
								for(int a = 0; a < arr.size(); a++)
								{
									pd.bitCount += arr.get_Item(a) ? 1 : 0;
								}

								// A repeated id overwrites the earlier record.
								patterns.set_Item((int) text, pd);
								noPatternLoaded = false;
							}
							catch (EndOfStreamException exp)
							{
								ErrorLog.log(exp);
								isValid = false;
								break;
							}
						}

						if (isValid)
						{
							return patterns;
						}

						throw new PptxException("Internal error: can't initialize pattern data.");
					}finally{
						reader.dispose();
					}
				} finally {
					if (stream != null)
						stream.dispose();
				}
			} finally {
				if (zip != null)
					zip.dispose();
			}
		}finally{
			if (zipfile!=null) zipfile.dispose();
		}
	}

	/**
	 * One decoded tile: pixels[y][x] is a 0..255 foreground weight.
	 */
	static class PatternData
	{
		byte[][] pixels;

		int bitCount;

	}

	/**
	 * Loaded once, at class initialization; a load failure makes the class unusable.
	 */
	static final Dictionary<Integer, PatternData> patternData = loadPatternData("patterns.bin");

	private Action changeHandler;

	/** 
	 <p>The pattern foreground color.</p>
	*/
	private ColorFormat foreColor;
	/** 
	 <p>The pattern background color.</p>
	*/
	private ColorFormat backColor;
	/** 
	 <p>Provides change notifications for property values
	 descendant classes.</p>
	*/
	final Event<Action> changeNotifier = new Event<Action>()
	{

		{
			// Anonymous initializer: binds the outer changeHandler so that it calls every
			// subscribed action in list order.
			changeHandler = new Action()
			{

				@Override
				public void invoke()
				{
					for (Iterator iterator = invocationList.iterator(); iterator.hasNext();)
					{
						Action action = (Action) iterator.next();
						action.invoke();
					}
				}
			};
		}

	};

	/**
	 * Forwards changes of either color to this format's subscribers.
	 */
	private final FormatChangedHandler patternChangedHandler = new FormatChangedHandler()
	{
		@Override
		public void invoke()
		{
			PatternFormat.this.notifyChanged();
		}

		@Override
		public String getDelegateId()
		{
			return "Aspose.Slides.PatternFormat.OnPatternFormatChanged()";
		}
	};

	/** 
	 <p>Initializes a new instance of the <see cref="PatternFormat"/> class.</p>
	 
	 @param parent
	*/
	PatternFormat(IParentComponent parent)
	{
		super(parent);
	}

	/** 
	 <p>Creates a pattern image.</p>
	 
	 @param type The <see cref="PatternFormatEffectStyle"/> of the pattern image to be created.
	 @param backColor The background Color of the pattern image.
	 @param foreColor The foreground Color of the pattern image.
	*/
	static BitmapImage createTile(boolean dummy0, byte type, Color backColor, Color foreColor)
	{
		// Ids missing from the table fall back to the pattern stored under id 1.
		PatternData[] data = {null};
		boolean isUnknownPattern = !patternData.tryGetValue((int) type, data);
		PatternData pd = data[0];

		if (isUnknownPattern)
		{
			pd = patternData.get_Item(1);
		}

		// Both colors need full alpha for the opaque pixel format.
		boolean isOpaque = ((backColor.getA()) & 0xFF) >= 255 && ((foreColor.getA()) & 0xFF) >= 255;

		// 24bpp RGB for opaque colors, otherwise 32bpp ARGB
		BitmapImage tile = new BitmapImage(SystemArray.wrap(pd.pixels, 2).getUpperBound(1) + 1, SystemArray.wrap(pd.pixels, 2).getUpperBound(0) + 1, isOpaque ? 137224 : 2498570);

		for(int y = 0; y <= SystemArray.wrap(pd.pixels, 2).getUpperBound(0); y++)
		{
			for(int x = 0; x <= SystemArray.wrap(pd.pixels, 2).getUpperBound(1); x++)
			{
				// Each pixel blends per channel: fore*p + back*(1-p), p = value/255. For example,
				// value 128, fore 255 and back 0 give 255*0.502 = 128.
				float psum = ((pd.pixels[y][x] & 0xFF)) / 255.0f;
				float nsum = 1.0f - psum;

				tile.setPixel(x, y, Color.fromArgb(Operators.castToByte(MathHelper.round((((float)((foreColor.getA()) & 0xFF)) * psum) + (((float)((backColor.getA()) & 0xFF)) * nsum)), 14), Operators.castToByte(MathHelper.round((((float)((foreColor.getR()) & 0xFF)) * psum) + (((float)((backColor.getR()) & 0xFF)) * nsum)), 14), Operators.castToByte(MathHelper.round((((float)((foreColor.getG()) & 0xFF)) * psum) + (((float)((backColor.getG()) & 0xFF)) * nsum)), 14), Operators.castToByte(MathHelper.round((((float)((foreColor.getB()) & 0xFF)) * psum) + (((float)((backColor.getB()) & 0xFF)) * nsum)), 14)).copy());
			}
		}

		// 72 dpi
		tile.setResolution(72.0f, 72.0f);

		return tile;
	}

	/** 
	 <p>Renders the pattern tile using the colors resolved against the given color.</p>
	*/
	BitmapImage renderTile(Color color)
	{
		// With no own data, the default style is used with this instance's colors, resolved
		// against the slide and the given color. Initialization is ensured first because those
		// color formats are read.
		if (! getDataHolder().isDefined())
		{
			getDataHolder().ensureInitialized();

			IBaseSlide slide = getSlide();
			ColorData colorData = new ColorData(color.copy());

			return createTile(false, PatternFormatData.defaultData.getPatternStyle(), backColor.resolveColor(slide, colorData).copy(), foreColor.resolveColor(slide, colorData).copy());
		}
		else
		{
			return getFormatData().renderTile(color.copy());
		}
	}

	/** 
	 <p>Renders the pattern tile using the given background and foreground colors.</p>
	*/
	BitmapImage renderTileWithColors(Color backColor, Color foreColor)
	{
		if (!getDataHolder().isDefined())
		{
			return createTile(false, PatternFormatData.defaultData.getPatternStyle(), backColor.copy(), foreColor.copy());
		}
		else
		{
			return getFormatData().renderTileWithColors(backColor.copy(), foreColor.copy());
		}
	}

	/** 
	 <p>When overridden in a derived class, Initializes instance required by this instance.</p>
	*/
	@Override
	void initialize()
	{
		// Both colors start with the same initial mode, and both report changes through
		// patternChangedHandler.
		foreColor = new ColorFormat(this, 7);
		backColor = new ColorFormat(this, 7);

		foreColor.formatChanged.add(patternChangedHandler);
		backColor.formatChanged.add(patternChangedHandler);
	}

	/** 
	 <p>When overridden in the derived class, copies data
	 from the another instance.</p>
	 
	 @param other
	*/
	final void copyFrom(IPatternFormat other)
	{
		// Nothing happens when neither side holds data. A PatternFormat source without data clears
		// this one's data after defining it. Subscribers are notified in every other case.
		if (!getDataHolder().isDefined() && !((PVIObject)other).getDataHolder().isDefined())
		{
			return;
		}

		getDataHolder().define();

		PatternFormat otherFill = Operators.as(other, PatternFormat.class);

		if (otherFill != null)
		{
			if (otherFill.getDataHolder().isDefined())
			{
				getFormatData().copyFrom(otherFill.getFormatData());
			}
			else
			{
				getDataHolder().setData(null);
			}
		}
		else if (Operators.is(other, PatternFormatData.class))
		{
			getFormatData().copyFrom(other);
		}

		notifyChanged();
	}

	/** 
	 <p>Applies the effective pattern data to this format.</p>
	 
	 @param effectiveData
	*/
	final void applyEffectiveData(IPatternFormatEffectiveData effectiveData)
	{
		// Data must exist before effective values can be written into it.
		getDataHolder().define();
		getFormatData().applyEffectiveData(effectiveData);
	}

	final PatternFormatData getFormatData()
	{
		return (PatternFormatData)getDataHolder().getData();
	}

	/** 
	 <p>The background color of the object.</p>
	*/
	public final IColorFormat getBackColor()
	{
		getDataHolder().ensureInitialized();
		return backColor;
	}


	/** 
	 <p>The foreground color of the object.</p>
	*/
	public final IColorFormat getForeColor()
	{
		getDataHolder().ensureInitialized();
		return foreColor;
	}

	/** 
	 <p>The style of the pattern.</p>
	*/
	public final byte getPatternStyle()
	{
		// Undefined formats report the shared default style.
		return (getDataHolder().isDefined() ? getFormatData() : PatternFormatData.defaultData).getPatternStyle();
	}

	public final Bitmap getTileImage(Integer color)
	{
		return (Bitmap) BitmapImage.toNative(renderTile(Color.fromNative(color)));
	}


	public final Bitmap getTileImage(Integer backColor, Integer foreColor)
	{
		return (Bitmap) BitmapImage.toNative(renderTileWithColors(Color.fromNative(backColor), Color.fromNative(foreColor)));
	}

	/** 
	 <p>Creates a copy of the format data.</p>
	 
	 <returns>A copy of the format data.</returns>
	*/
	@Override
	Object createSnapshot()
	{
		// The snapshot captures the parent and the current color formats.
		return new PatternFormatData(getParent_Immediate(), foreColor, backColor);
	}

	/** 
	 <p>When overridden in the derived class, copies data
	 from the another instance.
	 Conversion of the color mode should be turned off.</p>
	 
	 @param pattern
	*/
	final void copyFromSilently(IPatternFormat pattern)
	{
		// Same rules as copyFrom, but change subscribers are not notified.
		if (!getDataHolder().isDefined() && !((PVIObject)pattern).getDataHolder().isDefined())
		{
			return;
		}

		getDataHolder().define();

		PatternFormat otherFill =  Operators.as(pattern, PatternFormat.class);

		if (otherFill != null)
		{
			if (otherFill.getDataHolder().isDefined())
			{
				getFormatData().copyFromSilently(otherFill.getFormatData());
			}
			else
			{
				getDataHolder().setData(null);
			}
		}
		else if (Operators.is(pattern, PatternFormatData.class))
		{
			getFormatData().copyFromSilently(pattern);
		}
	}

	/** 
	 <p>Called when object is changed.</p>
	*/
	final void notifyChanged()
	{
		// A local copy is used so that the check and the call see the same handler; it fires only
		// when someone subscribed.
		Action tmp = changeHandler;

		if (tmp != null && !changeNotifier.isEmpty())
		{
			tmp.invoke();
		}
	}

	/** 
	 <p>The style of the pattern.</p>
     
     <param name="value">The style of the pattern.</param>
	*/
	public final void setPatternStyle(byte value)
	{
		// The holder defines data only when the value differs from the default. Setting the
		// default on an undefined format leaves it undefined and sends no notification.
		getDataHolder().defineIfChanged(PatternFormatData.defaultData.getPatternStyle(), value);
		if (getDataHolder().isDefined())
		{
			getFormatData().setPatternStyle(value);
			notifyChanged();
		}
	}

}
