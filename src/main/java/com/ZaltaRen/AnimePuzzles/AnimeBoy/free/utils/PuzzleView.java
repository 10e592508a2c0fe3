/*
 * A sliding-tile puzzle view. setBitmap cuts a picture into fifteen square tiles on a 3-by-5 grid,
 * adds a black blank tile in an extra cell above the top-left corner, then shuffles by making
 * random legal moves. arr is kept sorted by posNew, so each tile's list index is its board cell,
 * and posOld is the cell where it belongs. Swipes call phai, trai, tren or duoi, which swap the
 * blank's posNew with a neighbour and re-sort. User moves redraw the view and call checkDone,
 * which reports each step and the win through PuzzleResult, so setPuzzleResult must be called
 * before the first swipe.
 */
package com.ZaltaRen.AnimePuzzles.AnimeBoy.free.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class PuzzleView extends View {
    private ArrayList<ItemPuzzle> arr;
    /**
     * Holds 1 to 15, the starting posNew of each picture tile, so the tiles begin in their solved
     * places before shuffling.
     */
    private List<Integer> mLoc;

    public void setPuzzleResult(PuzzleResult puzzleResult) {
        this.puzzleResult = puzzleResult;
    }

    private PuzzleResult puzzleResult;

    /**
     * Set once the puzzle is solved; from then on onTouchEvent ignores all input.
     */
    private boolean win = false;

    public PuzzleView(Context context) {
        super(context);
        init();
    }
    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PuzzleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        arr = new ArrayList<>();
        mLoc = new ArrayList<>();
        for (int i = 1;i<16;i++){
            mLoc.add(i);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (arr.size() > 0) {

            // The cell side is a third of the width; six rows fit because setBitmap aims for a
            // height twice the width.
            int size = getWidth() /3;

            // Only the first tile is checked, and all tiles are rescaled together so they stay the
            // same size. For example, a 720px-wide view gives 240px cells.
            if (arr.get(0).getBm().getWidth()!=size){
                for (int i =0;i< arr.size();i++){
                    Bitmap b = Bitmap.createScaledBitmap(arr.get(i).getBm(),
                            size,size,false);
                    arr.get(i).setBm(b);
                }
            }
            // The first row holds only the blank cell in its leftmost column
            int k =-1;
                for (int i = 0; i < 6; i++) {
                    for (int j = 0; j < 3; j++) {
                        if (j>0 && i==0){
                            continue;
                        }
                        k++;
                        // k walks arr in board order: cell (0,0) is index 0, and row i≥1, column j
                        // is index 1+(i-1)*3+j. For example, row 3, column 2 is index 9.
                        canvas.drawBitmap(arr.get(k).getBm(), j * size, i * size, null);
                    }
                }
            }
    }

    public void setBitmap(Bitmap bm) {

        // Shrinks one side toward a 1:2 width-to-height ratio. For example, 1080x1600 (ratio
        // 0.675) gets width 1600*3/6 = 800. A ratio of exactly 0.5 changes nothing, and new params
        // only take effect at the next layout.
        if ((float) getWidth()/getHeight() > 0.5){
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = getHeight() * 3/6;
            setLayoutParams(params);
        }else if ((float) getWidth()/getHeight() < 0.5){
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = getWidth() * 6/3;
            setLayoutParams(params);
        }


        // Tiles are bmSize squares cut from the top of the bitmap in 5 rows, so bm must be at
        // least 5*bmSize tall, or createBitmap throws. For example, a 600-wide bitmap needs a
        // height of 1000.
        int bmSize = bm.getWidth() / 3;
        if(arr.size()>0){
            arr.clear();
        }
        // The blank is marked by posOld 0, and its solved place is the top cell.
        arr.add(new ItemPuzzle(createImage(bmSize, bmSize, Color.BLACK), 0, 0));
        int k = 0;
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 3; j++) {
                // posOld is k+1, and posNew from mLoc is also k+1, so every tile starts solved.
                arr.add(new ItemPuzzle(Bitmap.createBitmap(bm, j * bmSize, i * bmSize, bmSize, bmSize), k+1,mLoc.get(k)));
                k++;
            }
        }
        // Sorting before shuffling makes the list index equal posNew, which the move methods and
        // onDraw both rely on.
        sortArr();
        resetArr();
        invalidate();
    }

    private void sortArr(){
        Collections.sort(arr, new Comparator<ItemPuzzle>() {
            @Override
            public int compare(ItemPuzzle t1, ItemPuzzle t2) {
                return t1.getPosNew()-t2.getPosNew();
            }
        });
    }

    public void resetArr(){
        // Three up moves take the blank from the top cell into the grid, along 0→1→4→7.
        tren(false);
        tren(false);
        tren(false);
        Random rd = new Random();
        int i=0;
        // 500 random tries are made; moves blocked at an edge do nothing, so fewer real moves
        // happen. Only legal slides are used, so the shuffled board stays solvable.
        while (i<500){
            switch (rd.nextInt(4)){
                case 0:
                    phai(false);
                    break;
                case 1:
                    tren(false);
                    break;
                case 2:
                    trai(false);
                    break;
                case 3:
                    duoi(false);
                    break;
            }
            i++;
        }
    }

    private float xStart;
    private float yStart;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!win){
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    xStart = event.getX();
                    yStart = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float x = event.getX()-xStart;
                    float y = event.getY()-yStart;
                    // A swipe needs at least 50px on one axis. The larger axis picks the
                    // direction, and ties count as vertical. For example, dx=80, dy=-30 calls
                    // phai.
                    if (Math.abs(x)>=50 || Math.abs(y)>=50 ){
                            if (Math.abs(x) > Math.abs(y)){
                                if (x>0){
                                    phai(true);
                                }else {
                                    trai(true);
                                }
                            }else {
                                if (y>0){
                                    duoi(true);
                                }else {
                                    tren(true);
                                }
                            }
                    }
                    break;
            }
        }
        // Always returns true so the view keeps receiving the gesture after ACTION_DOWN, which
        // lets ACTION_UP arrive.
        return true;
    }

    /**
     * Swipe right: the tile left of the blank slides into it. Index 0 and left-column cells 1, 4,
     * 7, 10 and 13 have no left neighbour, so nothing moves there.
     */
    private void phai(boolean check){
        for (int i = 0; i< arr.size();i++){
            if (arr.get(i).getPosOld()==0){
                if (i==0||i==1||i==4||i==7||i==10||i==13){
                    return;
                }else {
                    int po = arr.get(i).getPosNew();
                    arr.get(i).setPosNew(arr.get(i-1).getPosNew());
                    arr.get(i-1).setPosNew(po);
                    // Re-sorting restores index == posNew for the next move and for onDraw.
                    sortArr();
                    if (check){
                        invalidate();
                        checkDone();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Swipe left: the tile right of the blank slides into it. Index 0 and right-column cells 3, 6,
     * 9, 12 and 15 have no right neighbour.
     */
    private void trai(boolean check){
        for (int i = 0; i< arr.size();i++){
            if (arr.get(i).getPosOld()==0){
                if (i==0||i==3||i==6||i==9||i==12||i==15){
                    return;
                }else {
                    int po = arr.get(i).getPosNew();
                    arr.get(i).setPosNew(arr.get(i+1).getPosNew());
                    arr.get(i+1).setPosNew(po);
                    sortArr();
                    if (check){
                        invalidate();
                        checkDone();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Swipe up: the tile below the blank moves up. The bottom row (13 to 15) has nothing below it;
     * from index 0 the cell below is 1, and elsewhere it is i+3.
     */
    private void tren(boolean check){
        for (int i = 0; i< arr.size();i++){
            if (arr.get(i).getPosOld()==0){
                if (i==13||i==14||i==15){
                    return;
                }else {
                    int po = arr.get(i).getPosNew();
                    if (i==0){
                        arr.get(i).setPosNew(arr.get(i+1).getPosNew());
                        arr.get(i+1).setPosNew(po);
                    }else {
                        arr.get(i).setPosNew(arr.get(i+3).getPosNew());
                        arr.get(i+3).setPosNew(po);
                    }
                    sortArr();
                    if (check){
                        invalidate();
                        checkDone();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Swipe down: the tile above the blank moves down. Index 0 and row-1 cells 2 and 3 have
     * nothing above them; from index 1 the cell above is 0, and elsewhere it is i-3.
     */
    private void duoi(boolean check) {
        for (int i = 0; i< arr.size();i++){
            if (arr.get(i).getPosOld()==0){
                if (i==0||i==2||i==3){
                    return;
                }else {
                    int po = arr.get(i).getPosNew();
                    if (i==1){
                        arr.get(i).setPosNew(arr.get(i-1).getPosNew());
                        arr.get(i-1).setPosNew(po);
                    }else {
                        arr.get(i).setPosNew(arr.get(i-3).getPosNew());
                        arr.get(i-3).setPosNew(po);
                    }
                    sortArr();
                    if (check){
                        invalidate();
                        checkDone();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Called only after a user move actually happened, so stepUp counts real moves. The win needs
     * every tile, blank included, at posNew == posOld, so the blank must return to the top cell.
     */
    private void checkDone() {
        puzzleResult.stepUp();
        for (int i = 0 ;i<arr.size();i++){
            if (arr.get(i).getPosOld()!=arr.get(i).getPosNew()){
                return;
            }
        }
        win = true;
        puzzleResult.done();
    }

    /**
     * One tile: posOld is the cell it belongs in, posNew is the cell it occupies now, and both
     * range from 0 to 15.
     */
    class ItemPuzzle{
        private Bitmap bm;
        private int posOld;
        private int posNew ;
        ItemPuzzle(Bitmap bm, int posOld, int posNew){
            this.bm = bm;
            this.posOld = posOld;
            this.posNew = posNew;
        }

        void setPosNew(int posNew) {
            this.posNew = posNew;
        }

        Bitmap getBm() {
            return bm;
        }

        void setBm(Bitmap bm) {
            this.bm = bm;
        }

        int getPosOld() {
            return posOld;
        }

        int getPosNew() {
            return posNew;
        }
    }

    /**
     * Returns a width-by-height ARGB_8888 bitmap filled with a single color, used for the blank
     * tile.
     */
    private Bitmap createImage(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(0F, 0F, width, height, paint);
        return bitmap;
    }

    /**
     * stepUp fires on each user move, and done fires once when the board is solved.
     */
    public interface PuzzleResult{
        void done();
        void stepUp();
    }

}
