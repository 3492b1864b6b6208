/*
 * Holds the app's shared settings: ad and database identifiers, star thresholds, text-size factors
 * and the topic tables. topics_name and topics_num are parallel arrays of 45 entries. Each real
 * topic carries its word count as a string, while the six vacio slots and the bronze, silver and
 * gold slots carry "0". The three trophy lists, each with its own count array, are each a prefix
 * of the next. Each holds exactly the real topics that come before the matching trophy slot in
 * topics_name.
 */
package com.weltano.learnmexicanspanishfree.game;

public class Constantes
{
    //ID Admob APP
    public static final String admob_app_id="YOUR_ADMOB_APP_ID";
    //ID unidades anuncio INTERSTITIAL
    public static final String id_interstitial ="YOUR_INTERSTITIAL_AD_UNIT_ID";
    //ID unidades anuncio VIDEO
    public static final String id_video_rewarded ="YOUR_REWARDED_AD_UNIT_ID";
    /**
     * ConsentEU appends "/index.html" to this value to build the page it opens, so the value is
     * kept without a trailing slash.
     */
    public static final String link_privacy_webpage = "http://www.privacy-site.example/privacy";

    //DATABASE CONSTANTES
    public static final String db_name = "db_LearnSpanishLatino";
    public static final int db_version=1;

    //SCORES
    public static final int gold_stars=50;
    public static final int silver_stars=25;
    public static final int bronze_stars=10;

    //TEXTSIZE CONSTANTES
    public static final double textsize_grid = 0.038;
    public static final double textsize_learn = 0.035;
    public static final double textsize_big = 0.053;
    public static final double textsize_verybig = 0.066;
    public static final double textsize_mediumbig = 0.046;
    public static final double textsize_medium = 0.03;
    public static final double textsize_small = 0.026;
    public static final double textsize_verysmall = 0.016;
    public static final double textsize_veryverysmall = 0.01;
    public static final double textsize_head = 0.04;
    /**
     * Text-size factors are fractions of the screen hypotenuse in pixels: ConsentEU sets a size of
     * hypotenuse × factor, so this 0.02 on a 1500 px hypotenuse gives 30 px.
     */
    public static final double textsize_euconsent = 0.02;

    //GAME EXAM CONSTANTES
    public static final int num_questions_exam = 10;
    public static final int wait_sound_vacio = 200;
    public static final int num_tem_sin_minijuegos = 4;
    /**
     * Same values, 50, 25 and 10, as the star thresholds above, but separate constants, so
     * changing one set leaves the other unchanged.
     */
    public static final int num_questions_trophy_gold = 50;
    public static final int num_questions_trophy_silver = 25;
    public static final int num_questions_trophy_bronze = 10;

    //GAME NUM TOPICS CONSTANTES
    public static final String num_letters = "27";
    /**
     * Equals the real entries in topics_name: 45 slots minus six vacio slots and three trophy
     * slots leaves 36, the length of topics_gold.
     */
    public static final int num_topics = 36;
    public static final int num_trophies=3;

    //NUM WORDS PER TEMA
    private static String num_numero="37";
    /**
     * These counts are not final, so they are not compile-time constants; static fields initialize
     * in textual order, and the arrays below would read null if they were declared above these
     * lines.
     */
    private static String num_color="14";
    private static String num_actionverb="12";
    private static String num_food="21";
    private static String num_vegetable="15";
    private static String num_fruit="12";
    private static String num_drink="15";
    private static String num_tran="12";
    private static String num_wildanimal="15";
    private static String num_farmanimal="12";
    private static String num_seanimals="12";
    private static String num_pet="6";
    private static String num_insect="7";
    private static String num_daysweek="7";
    private static String num_month="12";
    private static String num_season="4";
    private static String num_weather="14";
    private static String num_school="21";
    private static String num_body="17";
    private static String num_clothes="18";
    private static String num_holidays="12";
    private static String num_sport="15";
    private static String num_city="9";
    private static String num_bedroom="9";
    private static String num_bathroom="12";
    private static String num_kitchen="9";
    private static String num_livingroom="10";
    private static String num_shape="18";
    private static String num_nature="12";
    private static String num_opposite="12";
    private static String num_tech="9";
    private static String num_appliance="12";
    private static String num_navidad="9";
    private static String num_space="9";
    private static String num_musical_instrument="9";

    /**
     * Index i here pairs with index i in topics_num; bronze sits at index 10, silver at 25 and
     * gold at 43, each with a vacio slot on either side.
     */
    public static final String[] topics_name={
            "letter_","numero","color","actionverb",
            "food","vegetable","fruit","drink","tran",
            "vacio1","bronze","vacio2","wildanimal","farmanimal","seanimals","pet","insect",
            "daysweek","month","season","weather",
            "school","body","clothes","vacio3","silver","vacio4",
            "holidays","sport","city","bedroom","bathroom","kitchen","livingroom","shape","nature","opposite",
            "tech","appliance","navidad","space","musical_instrument","vacio5","gold","vacio6"};

    /**
     * "0" marks the slots that are not word topics; an added or moved topic must take the same
     * position here as its name in topics_name.
     */
    public static final String[] topics_num={
            num_letters,num_numero,num_color,num_actionverb,
            num_food,num_vegetable,num_fruit,num_drink,num_tran,
            "0","0","0",num_wildanimal,num_farmanimal,num_seanimals,num_pet,num_insect,
            num_daysweek,num_month,num_season,num_weather,
            num_school,num_body,num_clothes,"0","0","0",
            num_holidays,num_sport,num_city,num_bedroom,num_bathroom,num_kitchen,num_livingroom,num_shape,num_nature,num_opposite,
            num_tech,num_appliance,num_navidad,num_space,num_musical_instrument,"0","0","0"

    };

    //BRONZE TROPHY TOPICS
    public static final String[] topics_bronze={
            "letter_","numero","color","actionverb",
            "food","vegetable","fruit","drink","tran"
    };
    /**
     * The 9 topics before the bronze slot; each _num array is parallel to the name list above it,
     * so both change together.
     */
    public static final String[] topics_bronze_num={
            num_letters,num_numero,num_color,num_actionverb,
            num_food,num_vegetable,num_fruit,num_drink,num_tran
    };
    //SILVER TROPHY TOPICS
    public static final String[] topics_silver={
            "letter_","numero","color","actionverb",
            "food","vegetable","fruit","drink","tran",
            "wildanimal","farmanimal","seanimals","pet","insect",
            "daysweek","month","season","weather",
            "school","body","clothes"
    };
    /**
     * Silver extends bronze with the next 12 real topics, 21 in all, ending at clothes just before
     * the silver slot.
     */
    public static final String[] topics_silver_num={
            num_letters,num_numero,num_color,num_actionverb,
            num_food,num_vegetable,num_fruit,num_drink,num_tran,
            num_wildanimal,num_farmanimal,num_seanimals,num_pet,num_insect,
            num_daysweek,num_month,num_season,num_weather,
            num_school,num_body,num_clothes
    };
    //GOLD TROPHY TOPICS
    public static final String[] topics_gold={
            "letter_","numero","color","actionverb",
            "food","vegetable","fruit","drink","tran",
            "wildanimal","farmanimal","seanimals","pet","insect",
            "daysweek","month","season","weather",
            "school","body","clothes",
            "holidays","sport","city","bedroom","bathroom","kitchen","livingroom","shape","nature","opposite",
            "tech","appliance","navidad","space","musical_instrument"};
    /**
     * Gold covers all 36 real topics, matching num_topics.
     */
    public static final String[] topics_gold_num={
            num_letters,num_numero,num_color,num_actionverb,
            num_food,num_vegetable,num_fruit,num_drink,num_tran,
            num_wildanimal,num_farmanimal,num_seanimals,num_pet,num_insect,
            num_daysweek,num_month,num_season,num_weather,
            num_school,num_body,num_clothes,
            num_holidays,num_sport,num_city,num_bedroom,num_bathroom,
            num_kitchen,num_livingroom,num_shape,num_nature,num_opposite,
            num_tech,num_appliance,num_navidad,num_space,num_musical_instrument};

    //MINIJUEGO 1 TOPICS
    public static final String[] topics_minigame1={"letter_","daysweek","month","season"};

}
