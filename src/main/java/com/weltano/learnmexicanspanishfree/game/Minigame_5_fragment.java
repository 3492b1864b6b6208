package com.weltano.learnmexicanspanishfree.game;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Spelling: the picture of the word shows, its letters and some fillers sit on ten letter buttons
 * (CrearLetraBoton), and the player fills the word's slots (PalabraAdivinar). Exam and Exam_trophy
 * host one word; Minigames hosts a practice round of goal right words.
 */
public class Minigame_5_fragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private String type, type_trophy, word;
    private int num, num_word, difficult, goal;
    private boolean exam;
    private ImageView iv_word;
    private Button[] slots, letras;
    private PalabraAdivinar palabra;
    // Practice only: the shuffled queue of short words, whose order the host's sounds follow.
    private ArrayList<Integer> aleatorio;
    private int pos_cola, num_aciertos;

    FragmentListener mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (FragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.minigame_5_fragment, container, false);

        type = getArguments().getString("type");
        num = getArguments().getInt("num");
        exam = getArguments().getBoolean("exam");
        num_word = getArguments().getInt("num_word");
        difficult = getArguments().getInt("difficult");
        goal = getArguments().getInt("goal");
        // Practice passes no colour; the helpers read an empty string as red, or yellow in an exam.
        type_trophy = getArguments().getString("type_trophy", "");
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/quicksand.otf");

        iv_word = (ImageView) rootView.findViewById(R.id.iv_word);
        slots = new Button[16];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = (Button) rootView.findViewById(getResources().getIdentifier("slot" + i, "id", getActivity().getPackageName()));
            slots[i].setOnClickListener(this);
            slots[i].setTypeface(font);
        }
        letras = new Button[10];
        for (int i = 0; i < letras.length; i++) {
            letras[i] = (Button) rootView.findViewById(getResources().getIdentifier("letra" + (i + 1), "id", getActivity().getPackageName()));
            letras[i].setOnClickListener(this);
            letras[i].setTypeface(font);
        }

        if (!exam) {
            // Practice plays as difficulty 1.
            difficult = 1;
            load_sounds();
        }
        load_word();
        return rootView;
    }

    /**
     * Practice only: a shuffled queue of the topic's words of at most 10 characters and one space,
     * as Exam.next_word keeps them, with their sounds loaded in the same order into the host's pool.
     */
    private void load_sounds() {
        aleatorio = new ArrayList<Integer>();
        for (int i = 1; i < num + 1; i++) {
            String w = getString(getResources().getIdentifier("@string/" + type + i, "string", getActivity().getApplicationContext().getPackageName()));
            if (w.length() <= 10 && w.indexOf(" ") == w.lastIndexOf(" ")) {
                aleatorio.add(i);
            }
        }
        Collections.shuffle(aleatorio);
        FragmentHost.load(this, type, aleatorio);

        pos_cola = 0;
        num_word = aleatorio.get(pos_cola);
    }

    private void load_word() {
        word = getString(getResources().getIdentifier("@string/" + type + num_word, "string", getActivity().getApplicationContext().getPackageName()));
        iv_word.setImageResource(getResources().getIdentifier("@drawable/" + type + num_word, "drawable",
                getActivity().getApplicationContext().getPackageName()));

        palabra = new PalabraAdivinar(exam, getActivity(), type_trophy);
        palabra.ejecutar(word, slots[0], slots[1], slots[2], slots[3], slots[4], slots[5], slots[6], slots[7],
                slots[8], slots[9], slots[10], slots[11], slots[12], slots[13], slots[14], slots[15]);
        for (Button slot : slots) {
            slot.setText("");
            slot.setEnabled(true);
        }
        CrearLetraBoton crear = new CrearLetraBoton(exam, getActivity(), type_trophy);
        char[] vector = crear.ejecutar(word, letras[0], letras[1], letras[2], letras[3], letras[4], letras[5], letras[6],
                letras[7], letras[8], letras[9]);
        for (Button letra : letras) {
            letra.setEnabled(true);
        }

        // Difficulty 1 locks half of the letters (rounded down) in place, 2 locks one, 3 none. A
        // space is always locked, so that no blank key stands for it. A locked letter leaves its
        // button and takes the first word position that holds it.
        int bloqueadas = 0;
        if (difficult == 1) bloqueadas = word.length() / 2;
        else if (difficult == 2) bloqueadas = 1;
        boolean[] ocupada = new boolean[word.length()];
        int espacios = 0;
        for (int boton = 0; boton < letras.length; boton++) {
            if (vector[boton] == ' ') {
                bloquear(vector, boton, ocupada);
                espacios++;
            }
        }
        for (int boton : crear.getLetras(bloqueadas + espacios)) {
            if (bloqueadas > 0 && vector[boton] != ' ') {
                bloquear(vector, boton, ocupada);
                bloqueadas--;
            }
        }
    }

    private void bloquear(char[] vector, int boton, boolean[] ocupada) {
        String mayusculas = word.toUpperCase();
        for (int pos = 0; pos < mayusculas.length(); pos++) {
            if (!ocupada[pos] && mayusculas.charAt(pos) == vector[boton]) {
                ocupada[pos] = true;
                palabra.meterLetraBloqueada(vector[boton], pos);
                break;
            }
        }
        letras[boton].setText("");
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < letras.length; i++) {
            if (v == letras[i] && letras[i].getText().length() > 0 && palabra.getLibre() < palabra.getMaxBotones()) {
                // The letter fills the first free slot; with none left the word is judged.
                if (palabra.ocupar(letras[i], i) == palabra.getMaxBotones()) {
                    check_word();
                }
                return;
            }
        }
        for (int i = 0; i < slots.length; i++) {
            if (v == slots[i]) {
                palabra.liberar(i);
                return;
            }
        }
    }

    private void check_word() {
        disable();
        if (palabra.getPalabra().equals(word.toUpperCase())) {
            palabra.confirmar();
            FragmentHost.sing_word(this, num_word, aleatorio);
            if (exam) {
                mCallback.isfragmentfinished(true);
            } else {
                num_aciertos++;
                mCallback.acierto(true, num_aciertos);
                if (num_aciertos == goal) {
                    FragmentHost.finish_practice(this, mCallback);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                pos_cola++;
                                if (pos_cola == aleatorio.size()) pos_cola = 0;
                                num_word = aleatorio.get(pos_cola);
                                load_word();
                            }
                        }
                    }, 1500);
                }
            }
        } else {
            palabra.incorrecto();
            FragmentHost.sing_no(this);
            if (exam) {
                // The right spelling shows before the miss is reported.
                palabra.rechazar(word);
                mCallback.fallo(true);
            } else {
                // After a pause the placed letters go back to their buttons; locked ones stay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            palabra.deshacer_incorrecto();
                            for (int i = 0; i < slots.length; i++) {
                                palabra.liberar(i);
                            }
                            enable();
                        }
                    }
                }, 1000);
            }
        }
    }

    private void disable() {
        for (Button slot : slots) {
            slot.setEnabled(false);
        }
        for (Button letra : letras) {
            letra.setEnabled(false);
        }
    }

    /**
     * Locked slots stay disabled, as meterLetraBloqueada left them.
     */
    private void enable() {
        int[] estados = palabra.getBotonesInfo();
        for (int i = 0; i < slots.length; i++) {
            slots[i].setEnabled(estados[i] != -2);
        }
        for (Button letra : letras) {
            letra.setEnabled(true);
        }
    }
}
