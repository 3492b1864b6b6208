/*
 * Manages a row of sixteen on-screen buttons that hold the letters of a word being assembled.
 * prepararBotones binds and styles the buttons, then prepararVacios hides the slots past the
 * word's length. From then on every method reads and updates the per-slot state in btn_libres
 * together with primeroLibre, the lowest free slot. ocupar moves a letter from a caller's button
 * into the next free slot and liberar sends it back, while meterLetraBloqueada places fixed
 * letters that neither of them can move. getPalabra reads the filled slots back as a string, and
 * confirmar, incorrecto, deshacer_incorrecto and cerrar recolor those same slots.
 */
package com.weltano.learnmexicanspanishfree.game;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class PalabraAdivinar{
    /**
     * Fixed slot count. Every array here is sized from it and every loop runs over all sixteen
     * slots, so it must match the sixteen buttons the callers pass in.
     */
    private int maxBotones = 16;
    /**
     * Per-slot state: 0 is free, 1 holds a letter moved in by ocupar, -1 is hidden because it lies
     * past the word's length, and -2 holds a locked letter from meterLetraBloqueada. Each method
     * decides which slots to touch from these codes, and getPalabra and the recoloring methods
     * treat 1 and -2 alike.
     */
    private int[] btn_libres;
    private Button[] botones;
    /**
     * For each filled slot, the caller's button the letter came from, so liberar can give the text
     * back to it.
     */
    private Button[] botonesAux;
    /**
     * For each filled slot, the number the caller passed to ocupar. liberar hands it back so the
     * caller knows which source button was restored.
     */
    private int[] numBoton;

    /**
     * Index of the lowest free slot, or maxBotones when none is left. ocupar writes there without
     * checking the state, so every method that changes btn_libres keeps this pointing at a 0 slot
     * or past the end.
     */
    private int primeroLibre;
    private boolean exam;
    private Context myContext;
    /**
     * Must be non-null, because it is searched with contains and spliced into a drawable name.
     */
    private  String type_trophy;
    private   int color_gris = 0xffd4d0d0;


    /**
     * examen is a Boolean that is unboxed into exam, so passing null fails here.
     */
    public PalabraAdivinar(Boolean examen, Context context , String type_trophy) {
        btn_libres = new int[maxBotones];
        botones = new Button[maxBotones];
        botonesAux = new Button[maxBotones];
        numBoton = new int[maxBotones];
        primeroLibre = 0;
        exam = examen;
        myContext = context;
        this.type_trophy = type_trophy;
        for (int i = 0; i < maxBotones; i++) {
            btn_libres[i] = 0;
        }

    }
    /**
     * Binds the sixteen buttons before sizing the row for the word. The order matters because
     * prepararVacios hides entries of botones and needs them already set.
     */
    public void ejecutar (String palabra,Button btn00,Button btn01,Button btn02,Button btn03,Button btn04,Button btn05,
                     Button btn06,Button btn07,Button btn08,Button btn09,Button btn10,Button btn11,
                     Button btn12,Button btn13,Button btn14,Button btn15){
        prepararBotones(btn00,btn01,btn02,btn03,btn04,btn05,btn06,btn07,
                btn08,btn09,btn10,btn11,btn12,btn13,btn14,btn15);
        prepararVacios(palabra);
    }
    //Muestra los botones para la palabra
    public void prepararBotones(Button btn00,Button btn01,Button btn02,Button btn03,Button btn04,Button btn05,
                                Button btn06,Button btn07,Button btn08,Button btn09,Button btn10,Button btn11,
                                Button btn12,Button btn13,Button btn14,Button btn15){
        botones[0]=btn00;
        botones[1]=btn01;
        botones[2]=btn02;
        botones[3]=btn03;
        botones[4]=btn04;
        botones[5]=btn05;
        botones[6]=btn06;
        botones[7]=btn07;
        botones[8]=btn08;
        botones[9]=btn09;
        botones[10]=btn10;
        botones[11]=btn11;
        botones[12]=btn12;
        botones[13]=btn13;
        botones[14]=btn14;
        botones[15]=btn15;



        // Making every button visible first brings back slots hidden by an earlier, shorter word
        // before prepararVacios hides the surplus for the new word.
        botones[0].setVisibility(View.VISIBLE);
        botones[1].setVisibility(View.VISIBLE);
        botones[2].setVisibility(View.VISIBLE);
        botones[3].setVisibility(View.VISIBLE);
        botones[4].setVisibility(View.VISIBLE);
        botones[5].setVisibility(View.VISIBLE);
        botones[6].setVisibility(View.VISIBLE);
        botones[7].setVisibility(View.VISIBLE);
        botones[8].setVisibility(View.VISIBLE);
        botones[9].setVisibility(View.VISIBLE);
        botones[10].setVisibility(View.VISIBLE);
        botones[11].setVisibility(View.VISIBLE);
        botones[12].setVisibility(View.VISIBLE);
        botones[13].setVisibility(View.VISIBLE);
        botones[14].setVisibility(View.VISIBLE);
        botones[15].setVisibility(View.VISIBLE);

        for (int i = 0; i < botones.length ; i++) {
            // Trophy modes pick a drawable by name: a type_trophy of gold looks up
            // shape_square_gold_action. Other modes use yellow for an exam and red otherwise.
            // deshacer_incorrecto and cerrar repeat this same choice to restore the look.
            if(type_trophy.contains("bronze")|| type_trophy.contains("silver")|| type_trophy.contains("gold")){
                botones[i].setBackgroundResource((myContext.getResources().getIdentifier("@drawable/shape_square_"+type_trophy+"_action",  "drawable", myContext.getApplicationContext().getPackageName())));
            }else{
                if(exam){
                    botones[i].setBackgroundResource(R.drawable.shape_square_yellow_action);
                }else{
                    botones[i].setBackgroundResource(R.drawable.shape_square_red_action);
                }
            }
        }

    }
    /**
     * Hides and marks -1 every slot from the word's length up to 15. For example, "casa" (length
     * 4) keeps slots 0 to 3 and hides 4 to 15. A length of 0, or of 16 or more, hides nothing.
     * Every slot is freed first, so nothing is kept from an earlier word.
     */
    public void prepararVacios(String palabra){
        // palabra must be non-null. Only its length is used here to decide which slots to hide;
        // its letters are not read.
        int longitudPalabra = palabra.length();
        for (int i = 0; i < maxBotones; i++) {
            btn_libres[i] = 0;
        }
        primeroLibre = 0;
        if(longitudPalabra==1){
            btn_libres[1]=-1;
            btn_libres[2]=-1;
            btn_libres[3]=-1;
            btn_libres[4]=-1;
            btn_libres[5]=-1;
            btn_libres[6]=-1;
            btn_libres[7]=-1;
            botones[1].setVisibility(View.GONE);
            botones[2].setVisibility(View.GONE);
            botones[3].setVisibility(View.GONE);
            botones[4].setVisibility(View.GONE);
            botones[5].setVisibility(View.GONE);
            botones[6].setVisibility(View.GONE);
            botones[7].setVisibility(View.GONE);
            btn_libres[8]=-1;
            btn_libres[9]=-1;
            btn_libres[10]=-1;
            btn_libres[11]=-1;
            btn_libres[12]=-1;
            btn_libres[13]=-1;
            btn_libres[14]=-1;
            btn_libres[15]=-1;
            botones[8].setVisibility(View.GONE);
            botones[9].setVisibility(View.GONE);
            botones[10].setVisibility(View.GONE);
            botones[11].setVisibility(View.GONE);
            botones[12].setVisibility(View.GONE);
            botones[13].setVisibility(View.GONE);
            botones[14].setVisibility(View.GONE);
            botones[15].setVisibility(View.GONE);
            // Each branch leaves slot 0 as the first free slot, since only the tail of the row is
            // ever hidden.
            primeroLibre = 0;
        }else if(longitudPalabra==2) {
            btn_libres[2]=-1;
            btn_libres[3]=-1;
            btn_libres[4]=-1;
            btn_libres[5]=-1;
            btn_libres[6]=-1;
            btn_libres[7]=-1;
            botones[2].setVisibility(View.GONE);
            botones[3].setVisibility(View.GONE);
            botones[4].setVisibility(View.GONE);
            botones[5].setVisibility(View.GONE);
            botones[6].setVisibility(View.GONE);
            botones[7].setVisibility(View.GONE);
            btn_libres[8]=-1;
            btn_libres[9]=-1;
            btn_libres[10]=-1;
            btn_libres[11]=-1;
            btn_libres[12]=-1;
            btn_libres[13]=-1;
            btn_libres[14]=-1;
            btn_libres[15]=-1;
            botones[8].setVisibility(View.GONE);
            botones[9].setVisibility(View.GONE);
            botones[10].setVisibility(View.GONE);
            botones[11].setVisibility(View.GONE);
            botones[12].setVisibility(View.GONE);
            botones[13].setVisibility(View.GONE);
            botones[14].setVisibility(View.GONE);
            botones[15].setVisibility(View.GONE);
            primeroLibre = 0;
        }else if(longitudPalabra==3){
            btn_libres[3]=-1;
            btn_libres[4]=-1;
            btn_libres[5]=-1;
            btn_libres[6]=-1;
            btn_libres[7]=-1;
            botones[3].setVisibility(View.GONE);
            botones[4].setVisibility(View.GONE);
            botones[5].setVisibility(View.GONE);
            botones[6].setVisibility(View.GONE);
            botones[7].setVisibility(View.GONE);
            btn_libres[8]=-1;
            btn_libres[9]=-1;
            btn_libres[10]=-1;
            btn_libres[11]=-1;
            btn_libres[12]=-1;
            btn_libres[13]=-1;
            btn_libres[14]=-1;
            btn_libres[15]=-1;
            botones[8].setVisibility(View.GONE);
            botones[9].setVisibility(View.GONE);
            botones[10].setVisibility(View.GONE);
            botones[11].setVisibility(View.GONE);
            botones[12].setVisibility(View.GONE);
            botones[13].setVisibility(View.GONE);
            botones[14].setVisibility(View.GONE);
            botones[15].setVisibility(View.GONE);
            primeroLibre = 0;
        }else if(longitudPalabra==4){
            btn_libres[4]=-1;
            btn_libres[5]=-1;
            btn_libres[6]=-1;
            btn_libres[7]=-1;
            botones[4].setVisibility(View.GONE);
            botones[5].setVisibility(View.GONE);
            botones[6].setVisibility(View.GONE);
            botones[7].setVisibility(View.GONE);
            btn_libres[8]=-1;
            btn_libres[9]=-1;
            btn_libres[10]=-1;
            btn_libres[11]=-1;
            btn_libres[12]=-1;
            btn_libres[13]=-1;
            btn_libres[14]=-1;
            btn_libres[15]=-1;
            botones[8].setVisibility(View.GONE);
            botones[9].setVisibility(View.GONE);
            botones[10].setVisibility(View.GONE);
            botones[11].setVisibility(View.GONE);
            botones[12].setVisibility(View.GONE);
            botones[13].setVisibility(View.GONE);
            botones[14].setVisibility(View.GONE);
            botones[15].setVisibility(View.GONE);
            primeroLibre = 0;
        }else if(longitudPalabra==5){
            btn_libres[5]=-1;
            btn_libres[6]=-1;
            btn_libres[7]=-1;
            botones[5].setVisibility(View.GONE);
            botones[6].setVisibility(View.GONE);
            botones[7].setVisibility(View.GONE);
            btn_libres[8]=-1;
            btn_libres[9]=-1;
            btn_libres[10]=-1;
            btn_libres[11]=-1;
            btn_libres[12]=-1;
            btn_libres[13]=-1;
            btn_libres[14]=-1;
            btn_libres[15]=-1;
            botones[8].setVisibility(View.GONE);
            botones[9].setVisibility(View.GONE);
            botones[10].setVisibility(View.GONE);
            botones[11].setVisibility(View.GONE);
            botones[12].setVisibility(View.GONE);
            botones[13].setVisibility(View.GONE);
            botones[14].setVisibility(View.GONE);
            botones[15].setVisibility(View.GONE);
            primeroLibre = 0;
        }else if(longitudPalabra==6){
            btn_libres[6]=-1;
            btn_libres[7]=-1;
            botones[6].setVisibility(View.GONE);
            botones[7].setVisibility(View.GONE);
            btn_libres[8]=-1;
            btn_libres[9]=-1;
            btn_libres[10]=-1;
            btn_libres[11]=-1;
            btn_libres[12]=-1;
            btn_libres[13]=-1;
            btn_libres[14]=-1;
            btn_libres[15]=-1;
            botones[8].setVisibility(View.GONE);
            botones[9].setVisibility(View.GONE);
            botones[10].setVisibility(View.GONE);
            botones[11].setVisibility(View.GONE);
            botones[12].setVisibility(View.GONE);
            botones[13].setVisibility(View.GONE);
            botones[14].setVisibility(View.GONE);
            botones[15].setVisibility(View.GONE);
            primeroLibre = 0;
        }else if(longitudPalabra==7){
            btn_libres[7]=-1;
            botones[7].setVisibility(View.GONE);
            btn_libres[8]=-1;
            btn_libres[9]=-1;
            btn_libres[10]=-1;
            btn_libres[11]=-1;
            btn_libres[12]=-1;
            btn_libres[13]=-1;
            btn_libres[14]=-1;
            btn_libres[15]=-1;
            botones[8].setVisibility(View.GONE);
            botones[9].setVisibility(View.GONE);
            botones[10].setVisibility(View.GONE);
            botones[11].setVisibility(View.GONE);
            botones[12].setVisibility(View.GONE);
            botones[13].setVisibility(View.GONE);
            botones[14].setVisibility(View.GONE);
            botones[15].setVisibility(View.GONE);
            primeroLibre = 0;
        }else if(longitudPalabra==8){
            btn_libres[8]=-1;
            btn_libres[9]=-1;
            btn_libres[10]=-1;
            btn_libres[11]=-1;
            btn_libres[12]=-1;
            btn_libres[13]=-1;
            btn_libres[14]=-1;
            btn_libres[15]=-1;
            botones[8].setVisibility(View.GONE);
            botones[9].setVisibility(View.GONE);
            botones[10].setVisibility(View.GONE);
            botones[11].setVisibility(View.GONE);
            botones[12].setVisibility(View.GONE);
            botones[13].setVisibility(View.GONE);
            botones[14].setVisibility(View.GONE);
            botones[15].setVisibility(View.GONE);
            primeroLibre = 0;
        }else if(longitudPalabra==9){
            btn_libres[9]=-1;
            btn_libres[10]=-1;
            btn_libres[11]=-1;
            btn_libres[12]=-1;
            btn_libres[13]=-1;
            btn_libres[14]=-1;
            btn_libres[15]=-1;
            botones[9].setVisibility(View.GONE);
            botones[10].setVisibility(View.GONE);
            botones[11].setVisibility(View.GONE);
            botones[12].setVisibility(View.GONE);
            botones[13].setVisibility(View.GONE);
            botones[14].setVisibility(View.GONE);
            botones[15].setVisibility(View.GONE);
            primeroLibre = 0;
        }else if(longitudPalabra==10){
            btn_libres[10]=-1;
            btn_libres[11]=-1;
            btn_libres[12]=-1;
            btn_libres[13]=-1;
            btn_libres[14]=-1;
            btn_libres[15]=-1;
            botones[10].setVisibility(View.GONE);
            botones[11].setVisibility(View.GONE);
            botones[12].setVisibility(View.GONE);
            botones[13].setVisibility(View.GONE);
            botones[14].setVisibility(View.GONE);
            botones[15].setVisibility(View.GONE);
            primeroLibre = 0;
        }else if(longitudPalabra==11){
            btn_libres[11]=-1;
            btn_libres[12]=-1;
            btn_libres[13]=-1;
            btn_libres[14]=-1;
            btn_libres[15]=-1;
            botones[11].setVisibility(View.GONE);
            botones[12].setVisibility(View.GONE);
            botones[13].setVisibility(View.GONE);
            botones[14].setVisibility(View.GONE);
            botones[15].setVisibility(View.GONE);
            primeroLibre = 0;
        }else if(longitudPalabra==12){
            btn_libres[12]=-1;
            btn_libres[13]=-1;
            btn_libres[14]=-1;
            btn_libres[15]=-1;
            botones[12].setVisibility(View.GONE);
            botones[13].setVisibility(View.GONE);
            botones[14].setVisibility(View.GONE);
            botones[15].setVisibility(View.GONE);
            primeroLibre = 0;
        }else if(longitudPalabra==13){
            btn_libres[13]=-1;
            btn_libres[14]=-1;
            btn_libres[15]=-1;
            botones[13].setVisibility(View.GONE);
            botones[14].setVisibility(View.GONE);
            botones[15].setVisibility(View.GONE);
            primeroLibre = 0;
        }else if(longitudPalabra==14){
            btn_libres[14]=-1;
            btn_libres[15]=-1;
            botones[14].setVisibility(View.GONE);
            botones[15].setVisibility(View.GONE);

            primeroLibre = 0;
        }else if(longitudPalabra==15){
            btn_libres[15]=-1;
            botones[15].setVisibility(View.GONE);
            primeroLibre = 0;
        }
    }

    /**
     * Returns true only for state 0, so filled, locked and hidden slots all count as taken. pos
     * must be within 0 to 15.
     */
    public boolean estaLibre(int pos){
        return (btn_libres[pos]==0);
    }
    /**
     * Returns maxBotones when the row is full, which is also the value ocupar returns after
     * filling the last slot.
     */
    public int getLibre(){
        return primeroLibre;
    }
    /**
     * Returns the live state array rather than a copy. A caller's writes change this object's
     * slots without updating primeroLibre.
     */
    public int[] getBotonesInfo(){
        return btn_libres;
    }

    /**
     * Returns the live array of bound buttons; its entries stay null until prepararBotones runs.
     */
    public Button[] getBotones(){
        return botones;
    }
    /**
     * Copies the text of botonVirtual into slot primeroLibre, blanks the source and records it
     * with iNumBoton, then scans forward for the next 0 slot. Example: a four-letter word with
     * slots 0 and 1 filled has primeroLibre 2. ocupar fills slot 2 and moves the pointer to 3.
     * Filling slot 3 then finds only hidden slots 4 to 15 and returns 16. Once primeroLibre
     * reaches 16, ocupar returns -1 and changes nothing.
     */
    public int ocupar(Button botonVirtual, int iNumBoton) {
        int i;
        if (primeroLibre < maxBotones) {
            btn_libres[primeroLibre] = 1;
            botones[primeroLibre].setText(botonVirtual.getText().toString());
            botonesAux[primeroLibre] = botonVirtual;
            botonVirtual.setText("");
            numBoton[primeroLibre] = iNumBoton;

            // The scan starts after the slot just filled and skips states 1, -1 and -2. If it runs
            // out, i ends at maxBotones, which marks the row as full.
            for (i = primeroLibre+1; i < maxBotones; i++) {
                if (btn_libres[i] == 0)
                    break;
            }
            primeroLibre = i;
        } else
            return (-1);

        return (primeroLibre);
    }
    /**
     * Only a slot in state 1 can be freed; free, hidden and locked slots return -1 untouched. The
     * letter text goes back to the button recorded by ocupar, and the stored number is returned.
     */
    public int liberar(int pos) {
        if (btn_libres[pos] == 1) {
            btn_libres[pos] = 0;
            botonesAux[pos].setText(botones[pos].getText().toString());
            botones[pos].setText("");
            // Lowers primeroLibre so the next ocupar refills the earliest gap. Example: with slots
            // 0 to 2 filled, primeroLibre is 3. liberar(1) sets it to 1, and the following ocupar
            // fills slot 1 and then scans on to 3.
            if (primeroLibre > pos) {
                primeroLibre = pos;
            }
            return numBoton[pos];
        }

        return (-1);
    }


    //Para cuando se añada una letra debe actualizar la variable primeroLibre
    public void setPrimeroLibre(int pos){
        // Only ever moves the pointer down. A pos above the current value is ignored, since the
        // current slot is lower and, by the invariant on primeroLibre, free.
        if (primeroLibre > pos) {
            primeroLibre = pos;
        }
    }

    public int getMaxBotones() {
        return maxBotones;
    }

    /**
     * Joins the text of slots in state 1 or -2 in slot order. Free slots are skipped, so a gap
     * between letters closes up in the result.
     */
    public String getPalabra(){
        String palabra ="";
        for (int i = 0; i < maxBotones; ++i) {
            if(btn_libres[i]==1 || btn_libres[i]==-2){
                // A slot showing a single space adds a space, so a locked blank from
                // meterLetraBloqueada still separates words in the result.
                if(botones[i].getText().toString().equals(" ")){
                    palabra= palabra+" ";
                }else{
                    palabra= palabra+ botones[i].getText().toString();
                }
            }
        }
        return palabra;
    }
    /**
     * Paints every filled or locked slot with the correct-answer background and black text. Free
     * and hidden slots keep their look.
     */
    public void confirmar(){
        for (int i = 0; i < maxBotones; ++i) {
            if(btn_libres[i]==1|| btn_libres[i]==-2){
                botones[i].setBackgroundResource(R.drawable.shape_green_correct);
                botones[i].setTextColor(0xff000000);
            }
        }
    }

    /**
     * Gives the filled and locked slots the incorrect background but leaves their text color as it
     * is.
     */
    public void incorrecto(){
        for (int i = 0; i < maxBotones; ++i) {
            if(btn_libres[i]==1|| btn_libres[i]==-2){
                botones[i].setBackgroundResource(R.drawable.shape_red_incorrect);
            }
        }
    }
    /**
     * Undoes incorrecto by restoring the same background choice prepararBotones makes, but only on
     * filled or locked slots.
     */
    public void deshacer_incorrecto(){
        for (int i = 0; i < maxBotones; ++i) {
            if(btn_libres[i]==1|| btn_libres[i]==-2){

                if(type_trophy.contains("bronze")|| type_trophy.contains("silver")|| type_trophy.contains("gold")){
                    botones[i].setBackgroundResource((myContext.getResources().getIdentifier("@drawable/shape_square_"+type_trophy+"_action",  "drawable", myContext.getApplicationContext().getPackageName())));
                }else{
                    if(exam){
                        botones[i].setBackgroundResource(R.drawable.shape_square_yellow_action);
                    }else{
                        botones[i].setBackgroundResource(R.drawable.shape_square_red_action);
                    }
                }
            }
        }
    }
    /**
     * Restores the normal background the same way deshacer_incorrecto does and also sets the text
     * to black. This replaces the white set by rechazar or meterLetra and the grey of locked
     * letters.
     */
    public void cerrar(){
        for (int i = 0; i < maxBotones; ++i) {
            if(btn_libres[i]==1|| btn_libres[i]==-2){
                if(type_trophy.contains("bronze")|| type_trophy.contains("silver")|| type_trophy.contains("gold")){
                    botones[i].setBackgroundResource((myContext.getResources().getIdentifier("@drawable/shape_square_"+type_trophy+"_action",  "drawable", myContext.getApplicationContext().getPackageName())));
                }else{
                    if(exam){
                        botones[i].setBackgroundResource(R.drawable.shape_square_yellow_action);
                    }else{
                        botones[i].setBackgroundResource(R.drawable.shape_square_red_action);
                    }
                }
                botones[i].setTextColor(0xff000000);

            }
        }
    }

    /**
     * Writes palabra, upper-cased, into every non-hidden slot, one character per slot in order,
     * with white text. k advances only on non-hidden slots, so palabra needs at least as many
     * characters as there are such slots. After prepararVacios with the same word, the two counts
     * match.
     */
    public void rechazar(String palabra){
        char[] letras = palabra.toUpperCase().toCharArray();
        int k = 0;
        for (int i = 0; i < maxBotones; i++) {
            if (btn_libres[i] != -1) {

                if(letras[k] == ' '){
                    botones[i].setText(" ");
                    k++;
                }else {
                    botones[i].setText("" + letras[k]);
                    k++;
                }
                botones[i].setTextColor(0xffffffff);
            }
        }
    }

    /**
     * Maps posicion, a zero-based index among non-hidden slots, to a real slot index by counting
     * the non-hidden slots passed so far. Because prepararVacios hides only the tail of the row,
     * posicion 2 on a five-letter word stops at slot 2. If the count never reaches posicion, i
     * ends at maxBotones and nothing is written. The slot's state is not changed, so a later
     * ocupar can overwrite this text.
     */
    public void meterLetra(char letra , int posicion){
        int i=0;
        int iBotonesTranslucidos = 0;
        //Recorre todos los botones que tengan un TextView sin usar
        while(i< maxBotones){
            if(iBotonesTranslucidos==posicion){
                break;
            }else if(btn_libres[i] != -1){
                ++iBotonesTranslucidos;
            }
            ++i;
        }
        Log.e(null,"i vale: "+i);
        //Si el botones no esta en desuso se pondrá letra
        if(i!=maxBotones){
            botones[i].setText(""+letra);
            botones[i].setTextColor(0xffffffff);
        }
    }

    /**
     * Uses the same posicion-to-slot mapping as meterLetra but marks the slot -2. ocupar, liberar
     * and estaLibre then treat it as taken, while getPalabra and the recoloring methods still
     * include it.
     */
    public void meterLetraBloqueada(char letra , int posicion){
        int i=0;
        int iBotonesTranslucidos = 0;
        //Recorre todos los botones que tengan un TextView sin usar
        while(i< maxBotones){
            if(iBotonesTranslucidos==posicion){
                break;
            }else if(btn_libres[i] != -1){
                ++iBotonesTranslucidos;
            }
            ++i;
        }
        Log.e(null,"i vale: "+i);
        //Si el botones no esta en desuso se pondrá letra
        if(i!=maxBotones){
            btn_libres[i]=-2;
            // If the locked slot was the first free one, the pointer moves forward to the next 0
            // slot, or to maxBotones. This keeps ocupar from writing onto a locked letter.
            if(primeroLibre == i) {
                int j;
                for (j = primeroLibre+1; j < maxBotones; j++) {
                    if (btn_libres[j] == 0)
                        break;
                }
                primeroLibre = j;
            }
            botones[i].setText(""+letra);
            // The button is disabled and given a fixed text color, so the locked letter cannot be
            // pressed.
            botones[i].setEnabled(false);
            botones[i].setTextColor(Color.parseColor("#8f8f8f"));
            // A locked space is made INVISIBLE rather than GONE, so it keeps its place in the row
            // and still adds a space in getPalabra.
            if(botones[i].getText().toString().equals(" ")){
                botones[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Draws slot indices at random until one has state 0 or 1, which skips hidden and locked
     * slots. Math.random is below 1, so the floored product stays within 0 to 15. The loop repeats
     * without limit, so at least one slot must be free or filled.
     */
    public int getLetraLibre(){
        int pos;
        do{
             pos = (int) Math.floor(Math.random() * maxBotones);
        }while (btn_libres[pos]<0);

        return pos;
    }
}
