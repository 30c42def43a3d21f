// Stands in for com.aspose.slides.SlideCollection (Aspose.Slides for Android, commercial, not
// served): the slides of a presentation.
package com.aspose.slides;

import org.apache.poi.sl.usermodel.SlideShow;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

public class SlideCollection {
    private final List<Slide> slides = new ArrayList<>();

    SlideCollection(SlideShow<?, ?> show) {
        Dimension pageSize = show.getPageSize();
        for (org.apache.poi.sl.usermodel.Slide<?, ?> slide : show.getSlides()) {
            slides.add(new Slide(slide, (float) pageSize.getWidth(), (float) pageSize.getHeight()));
        }
    }

    public int size() {
        return slides.size();
    }

    public Slide get_Item(int index) {
        return slides.get(index);
    }
}
