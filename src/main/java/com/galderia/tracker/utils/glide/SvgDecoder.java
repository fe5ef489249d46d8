/*
 * Parses an InputStream into an AndroidSVG document for Glide's decode step, accepting every
 * stream. When Glide passes real target sizes, they are applied as the document's width and
 * height. Parse errors are rethrown as IOException, which Glide treats as a failed decode.
 */
package com.galderia.tracker.utils.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {

    public SvgDecoder() {
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) {
        return true;
    }

    @Override
    public Resource<SVG> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
        try {
            SVG svg = SVG.getFromInputStream(source);
            // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so in that case the SVG keeps its
            // own declared size.
            if (width != Integer.MIN_VALUE) svg.setDocumentWidth(width);
            if (height != Integer.MIN_VALUE) svg.setDocumentHeight(height);
            return new SimpleResource<SVG>(svg);
        } catch (SVGParseException ex) {
            throw new IOException("Cannot load SVG from stream", ex);
        }
    }

}
