/*
 * Spring ResponseExtractor that turns an HTTP response body into a Bitmap for a caller that hands
 * the raw response to an extractor.
 */
package com.syrorio.au.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseExtractor;

public class BitmapExtractor implements ResponseExtractor<Bitmap> 
{    
        @Override
        public Bitmap extractData(ClientHttpResponse response) throws IOException
        {
                Bitmap bitmap = null;
                
                // Any status other than 200 yields null without reading the body; decodeStream
                // also returns null for undecodable data, so callers must handle null.
                if (response.getStatusCode() == HttpStatus.OK)
                {
                        InputStream in = response.getBody();
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                }
                
            
                return bitmap;
        }
}
