/*
 * Prints one View as a single PDF page. onLayout makes a page-sized PrintedPdfDocument and reports
 * one page. onWrite then draws the view into a bitmap, scales it to fit the page centred, and
 * writes the document to the print system's file descriptor. mDocument and mAttributes carry the
 * state from layout to write.
 */
package com.example.beer_calculator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

public class ViewPrintAdapter extends PrintDocumentAdapter {

private Context mContext;
private PrintedPdfDocument mDocument;
private PrintAttributes mAttributes;
private View mView;

/**
 * Keeps the context for making documents and the view to render. Nothing is drawn until onWrite.
 */
public ViewPrintAdapter(Context context,View childToPrint) {

        mContext=context;
        mView=childToPrint;

        }

public void onLayout(PrintAttributes oldAttributes,PrintAttributes newAttributes,CancellationSignal cancellationSignal,LayoutResultCallback callback,Bundle metadata) {

        // A new document is made on each layout pass so the page size follows the chosen paper;
        // the one from an earlier pass is closed first.
        if(mDocument!=null) mDocument.close();
        mAttributes=newAttributes;
        mDocument=new PrintedPdfDocument(mContext,newAttributes);

        // Cancellation is checked after the new document is made, so a cancelled pass still leaves
        // a document for the next call.
        if(cancellationSignal.isCanceled()) {

        callback.onLayoutCancelled();
        return;
        }

        // One page is reported. The true flag says the layout changed, so the print framework
        // requests a fresh write.
        PrintDocumentInfo info=new PrintDocumentInfo.Builder("recipe.pdf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(1).build();
        callback.onLayoutFinished(info,true);
}

public void onWrite(PageRange[] pageRanges,ParcelFileDescriptor destination,CancellationSignal cancellationSignal,WriteResultCallback callback) {

    // pageRanges is ignored because only page 0 exists. A write closes its document, so a write
    // with no layout pass since the last one makes a new document from the last layout's paper.
    if(mDocument==null) mDocument=new PrintedPdfDocument(mContext,mAttributes);
    PdfDocument.Page page=mDocument.startPage(0);

    // The bitmap uses the view's current size, so the view must already be laid out. A zero width
    // or height makes createBitmap throw.
    Bitmap bitmap=Bitmap.createBitmap(mView.getWidth(),mView.getHeight(),Bitmap.Config.ARGB_8888);
    Canvas canvas=new Canvas(bitmap);
    mView.draw(canvas);

    Rect src=new Rect(0,0,mView.getWidth(),mView.getHeight());

    Canvas cv=page.getCanvas();
    float pageWidth=cv.getWidth();
    float pageHeight=cv.getHeight();

    // The smaller ratio fits the whole view on the page with its shape kept, and the four edges
    // centre it. Example: a 1080x1920 view on a 612x792 page gives sc = min(0.567, 0.4125) =
    // 0.4125. The view is then drawn 445.5x792, from x 83.25 to 528.75.
    float sc=Math.min(pageWidth/src.width(),pageHeight/src.height());
    float left=pageWidth/2.0f-src.width()*sc/2.0f;
    float top=pageHeight/2.0f-src.height()*sc/2.0f;
    float right=pageWidth/2.0f+src.width()*sc/2.0f;
    float bottom=pageHeight/2.0f+src.height()*sc/2.0f;

    RectF dest=new RectF(left,top,right,bottom);

    cv.drawBitmap(bitmap,src,dest,null);

    mDocument.finishPage(page);

    // The finally block closes and clears the document on success or failure, so the next write
    // starts a new one.
    try {
        mDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
    } catch(IOException e) {
        callback.onWriteFailed(e.toString());
        return;
    } finally {
        mDocument.close();
        mDocument=null;
    }

    // Reports page 0 as written, matching the single page announced in onLayout.
    callback.onWriteFinished(new PageRange[]{new PageRange(0,0)} );
}
}
