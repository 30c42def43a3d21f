// Stands in for com.aspose.slides.Presentation (Aspose.Slides for Android, commercial, not
// served): a .ppt/.pptx file read with Apache POI, whose slides are drawn as thumbnails.
package com.aspose.slides;

import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Presentation {
    private final SlideCollection slides;

    public Presentation(String file) {
        try (InputStream in = new FileInputStream(file)) {
            SlideShow<?, ?> show = SlideShowFactory.create(in);
            slides = new SlideCollection(show);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read the presentation " + file, e);
        }
    }

    public SlideCollection getSlides() {
        return slides;
    }
}
