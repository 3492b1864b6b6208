/*
 * Prepares ten letter buttons for a spelling exercise. ejecutar records the word's length and
 * places the word's upper-cased letters at distinct random slots of an array with at least ten
 * entries. It fills the other visible slots with random letters from A to Z and writes the first
 * ten entries onto the buttons. The slot chosen for each letter is kept in indicesCorrectos, which
 * getLetras later samples, so ejecutar must run before getLetras for each word. Button backgrounds
 * depend on the exam flag and the trophy type given to the constructor.
 */
package com.weltano.learnmexicanspanishfree.game;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class CrearLetraBoton
{

    private Context myContext;
    /**
     * indicesCorrectos[i] is the array slot holding the i-th letter of the word, which is also the
     * button index when it is below ten; it is rebuilt on every ejecutar call.
     */
    private int[] indicesCorrectos;
    /**
     * Length of the current word; it bounds the random picks in getLetras.
     */
    private int tamPal;
    private boolean exam;
    /**
     * Checked for "bronze", "silver" and "gold" by substring match and otherwise used to build a
     * drawable name, so it must not be null.
     */
    private String type_trophy;

    /**
     * Filler letters come only from these 26, and tamArray must stay equal to this array's length.
     */
    final char[] let={
            'A','B','C','D','E','F','G',
            'H','I','J','K','L','M','N',
            'O','P','Q','R','S','T','U',
            'V','W','X','Y','Z'};
    final int tamArray = 26;
    /**
     * Number of buttons filled; the letter array always has at least this many entries.
     */
    final int tamBotonesMostrar = 10;
    private int color_gris = 0xffd4d0d0;

    public CrearLetraBoton (
            boolean exam,
            Context c,
            String type_trophy)
    {
        this.exam=exam;
        this.myContext = c;
        this.type_trophy=type_trophy;
    }

    /**
     * Button k shows entry k-1 of the array, which is also returned so the caller can match each
     * button's text to a letter.
     */
    public char[] ejecutar(
            String palabra,
            Button boton1,
            Button boton2,
            Button boton3,
            Button boton4,
            Button boton5,
            Button boton6,
            Button boton7,
            Button boton8,
            Button boton9,
            Button boton10)
    {
        char[] vector;

        // Set before elegirLetrasAleatorias runs, because that method writes into
        // indicesCorrectos, which is sized from this length.
        tamPal=palabra.length();
        indicesCorrectos = new int[tamPal];

        vector=elegirLetrasAleatorias(palabra);
        asignarLetraABoton(
            vector,
            boton1,
            boton2,
            boton3,
            boton4,
            boton5,
            boton6,
            boton7,
            boton8,
            boton9,
            boton10);

        return vector;
    }

    public char[] elegirLetrasAleatorias(String palabra)
    {
        Log.e("CrearLetraBoton","Palabra: "+palabra);
        int index;
        //inicializo vector
        char[] vector;

        // The array has max(length, 10) entries, all starting as '0', which marks a free slot. A
        // word longer than ten letters fills every slot itself, and only its first ten slots reach
        // the buttons.
        if (palabra.length()<=tamBotonesMostrar)
        {
            vector = new char[tamBotonesMostrar];
            for (int i=0; i<tamBotonesMostrar; i++){
                vector[i]='0';
            }
        }
        else
        {
            vector= new char[palabra.length()];
            for (int i=0; i<palabra.length(); i++){
                vector[i]='0';
            }
        }

        //Do not allow lowercase
        //convierto la palabra en vector de letras
        char[] arrayLetraPalabra= palabra.toUpperCase().toCharArray();

        int cuantas;
        int i=0;
        // cuantas equals the array length, so every random index drawn below is a valid slot.
        if (palabra.length()>tamBotonesMostrar)
        {
            cuantas=palabra.length();
        }
        else{
            cuantas=tamBotonesMostrar;
        }

        // Draws random slots until a free one turns up, which always happens because the word
        // never has more letters than there are slots. For "GATO" the draws might be 7, 2, 9 and
        // 0, giving indicesCorrectos {7, 2, 9, 0}; a repeated draw of 7 is simply retried.
        while (i<palabra.length()) //mientras tenga que elegir letras
        {
            index=(int)Math.floor(Math.random()*(cuantas)); //'cuantas' numeros posibles para elegir posicion en vector
            if (vector[index]=='0')//si no se ha elegido antes la posicion index
            {
                Log.e("CrearLetraBoton","ELegida letra: "+(arrayLetraPalabra[i]));
                indicesCorrectos[i]=index;
                vector[index]=arrayLetraPalabra[i];//guardo letra en esa posicion
                i++;
            }
        }

        //elijo las letras aleatorias del restantes
        for (int j=0; j<tamBotonesMostrar; j++)
        {
            // Only the first ten slots get fillers, and each is drawn on its own, so fillers may
            // repeat each other or the word's letters; "GATO" leaves six such slots.
            if (vector[j]=='0')
            {
                index=(int)Math.floor(Math.random()*(tamArray)); //26 numeros posibles para elegir posicion en vector
                vector[j]=let[index];
            }
        }

        return vector;
    }

    public void asignarLetraABoton(
            char[] vector,
            Button boton1,
            Button boton2,
            Button boton3,
            Button boton4,
            Button boton5,
            Button boton6,
            Button boton7,
            Button boton8,
            Button boton9,
            Button boton10)
    {
        // The background step is the same for all ten buttons: text, visibility and black text
        // color are always reset, so a button left hidden or recolored by a previous word shows
        // again.
        boton1.setText(""+vector[0]);
        boton1.setVisibility(View.VISIBLE);
        boton1.setTextColor(Color.BLACK);
        // Without a trophy type, exam mode uses the yellow square and otherwise the red one; a
        // type containing bronze, silver or gold is looked up by name, so "gold" gives
        // shape_square_gold_action.
        if (!type_trophy.contains("bronze") &&
                !type_trophy.contains("silver") &&
                !type_trophy.contains("gold"))
        {
            if (exam)
            {
                boton1.setBackgroundResource(R.drawable.shape_square_yellow_action);
            }
            else
            {
                boton1.setBackgroundResource(R.drawable.shape_square_red_action);
            }
        }
        else
        {
            // The drawable is resolved by name at run time, so a trophy type without a matching
            // drawable resource is not caught when the app is built.
            boton1.setBackgroundResource(myContext.getResources().getIdentifier
                    ("@drawable/shape_square_"+type_trophy+"_action","drawable", myContext.getApplicationContext().getPackageName()));
        }

        boton2.setText(""+vector[1]);
        boton2.setVisibility(View.VISIBLE);
        boton2.setTextColor(Color.BLACK);
        if (!type_trophy.contains("bronze") &&
                !type_trophy.contains("silver") &&
                !type_trophy.contains("gold"))
        {
            if (exam)
            {
                boton2.setBackgroundResource(R.drawable.shape_square_yellow_action);
            }
            else
            {
                boton2.setBackgroundResource(R.drawable.shape_square_red_action);
            }
        }
        else
        {
            boton2.setBackgroundResource(myContext.getResources().getIdentifier
                    ("@drawable/shape_square_"+type_trophy+"_action","drawable", myContext.getApplicationContext().getPackageName()));
        }

        boton3.setText(""+vector[2]);
        boton3.setVisibility(View.VISIBLE);
        boton3.setTextColor(Color.BLACK);
        if (!type_trophy.contains("bronze") &&
                !type_trophy.contains("silver") &&
                !type_trophy.contains("gold"))
        {
            if (exam)
            {
                boton3.setBackgroundResource(R.drawable.shape_square_yellow_action);
            }
            else
            {
                boton3.setBackgroundResource(R.drawable.shape_square_red_action);
            }
        }
        else
        {
            boton3.setBackgroundResource(myContext.getResources().getIdentifier
                    ("@drawable/shape_square_"+type_trophy+"_action","drawable", myContext.getApplicationContext().getPackageName()));
        }

        boton4.setText(""+vector[3]);
        boton4.setVisibility(View.VISIBLE);
        boton4.setTextColor(Color.BLACK);
        if (!type_trophy.contains("bronze") &&
                !type_trophy.contains("silver") &&
                !type_trophy.contains("gold"))
        {
            if (exam)
            {
                boton4.setBackgroundResource(R.drawable.shape_square_yellow_action);
            }
            else
            {
                boton4.setBackgroundResource(R.drawable.shape_square_red_action);
            }
        }
        else
        {
            boton4.setBackgroundResource(myContext.getResources().getIdentifier
                    ("@drawable/shape_square_"+type_trophy+"_action","drawable", myContext.getApplicationContext().getPackageName()));
        }

        boton5.setText(""+vector[4]);
        boton5.setVisibility(View.VISIBLE);
        boton5.setTextColor(Color.BLACK);
        if (!type_trophy.contains("bronze") &&
                !type_trophy.contains("silver") &&
                !type_trophy.contains("gold"))
        {
            if (exam)
            {
                boton5.setBackgroundResource(R.drawable.shape_square_yellow_action);
            }
            else
            {
                boton5.setBackgroundResource(R.drawable.shape_square_red_action);
            }
        }
        else
        {
            boton5.setBackgroundResource(myContext.getResources().getIdentifier
                    ("@drawable/shape_square_"+type_trophy+"_action","drawable", myContext.getApplicationContext().getPackageName()));
        }

        boton6.setText(""+vector[5]);
        boton6.setVisibility(View.VISIBLE);
        boton6.setTextColor(Color.BLACK);
        if (!type_trophy.contains("bronze") &&
                !type_trophy.contains("silver") &&
                !type_trophy.contains("gold"))
        {
            if (exam)
            {
                boton6.setBackgroundResource(R.drawable.shape_square_yellow_action);
            }
            else
            {
                boton6.setBackgroundResource(R.drawable.shape_square_red_action);
            }
        }
        else
        {
            boton6.setBackgroundResource(myContext.getResources().getIdentifier
                    ("@drawable/shape_square_"+type_trophy+"_action","drawable", myContext.getApplicationContext().getPackageName()));
        }

        boton7.setText(""+vector[6]);
        boton7.setVisibility(View.VISIBLE);
        boton7.setTextColor(Color.BLACK);
        if (!type_trophy.contains("bronze") &&
                !type_trophy.contains("silver") &&
                !type_trophy.contains("gold"))
        {
            if (exam)
            {
                boton7.setBackgroundResource(R.drawable.shape_square_yellow_action);
            }
            else
            {
                boton7.setBackgroundResource(R.drawable.shape_square_red_action);
            }
        }
        else
        {
            boton7.setBackgroundResource(myContext.getResources().getIdentifier
                    ("@drawable/shape_square_"+type_trophy+"_action","drawable", myContext.getApplicationContext().getPackageName()));
        }

        boton8.setText(""+vector[7]);
        boton8.setVisibility(View.VISIBLE);
        boton8.setTextColor(Color.BLACK);
        if (!type_trophy.contains("bronze") &&
                !type_trophy.contains("silver") &&
                !type_trophy.contains("gold"))
        {
            if (exam)
            {
                boton8.setBackgroundResource(R.drawable.shape_square_yellow_action);
            }
            else
            {
                boton8.setBackgroundResource(R.drawable.shape_square_red_action);
            }
        }
        else
        {
            boton8.setBackgroundResource(myContext.getResources().getIdentifier
                    ("@drawable/shape_square_"+type_trophy+"_action","drawable", myContext.getApplicationContext().getPackageName()));
        }

        boton9.setText(""+vector[8]);
        boton9.setVisibility(View.VISIBLE);
        boton9.setTextColor(Color.BLACK);
        if (!type_trophy.contains("bronze") &&
                !type_trophy.contains("silver") &&
                !type_trophy.contains("gold"))
        {
            if (exam)
            {
                boton9.setBackgroundResource(R.drawable.shape_square_yellow_action);
            }
            else
            {
                boton9.setBackgroundResource(R.drawable.shape_square_red_action);
            }
        }
        else
        {
            boton9.setBackgroundResource(myContext.getResources().getIdentifier
                    ("@drawable/shape_square_"+type_trophy+"_action","drawable", myContext.getApplicationContext().getPackageName()));
        }

        boton10.setText(""+vector[9]);
        boton10.setVisibility(View.VISIBLE);
        boton10.setTextColor(Color.BLACK);
        if (!type_trophy.contains("bronze") &&
                !type_trophy.contains("silver") &&
                !type_trophy.contains("gold"))
        {
            if (exam)
            {
                boton10.setBackgroundResource(R.drawable.shape_square_yellow_action);
            }
            else
            {
                boton10.setBackgroundResource(R.drawable.shape_square_red_action);
            }
        }
        else
        {
            boton10.setBackgroundResource(myContext.getResources().getIdentifier
                    ("@drawable/shape_square_"+type_trophy+"_action","drawable", myContext.getApplicationContext().getPackageName()));
        }
    }

    /**
     * Returns cuantas distinct slots of the word's letters, picked at random: for "GATO" with
     * indicesCorrectos {7, 2, 9, 0} and cuantas 2, picking letters 3 and 1 returns {0, 2}. cuantas
     * must not exceed the word's length, or the loop cannot finish.
     */
    public int[] getLetras(int cuantas)
    {
        // aux marks the letters already picked, so no slot is returned twice.
        boolean[] aux=new boolean[tamPal];
        int[] devuelvo=new int[cuantas];
        int i=0;
        int rand=0;//random
        while (i<cuantas)
        {
            rand=(int) Math.floor(Math.random() * tamPal);//elijo un rango (0,1,2,3,...)
            if (aux[rand]==false)
            {
                aux[rand]=true;

                devuelvo[i]=(indicesCorrectos[rand]);
                i++;
            }
        }
        return devuelvo;
    }
}
