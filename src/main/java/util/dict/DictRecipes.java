/*
 * Builds WordDict instances from fixed sets of word-list files by creating an empty dictionary and
 * calling loadWords once per file, passing a Tag array and, in most calls, import options and a
 * word callback. The two static callbacks print rejected lines and drop words longer than
 * MAX_ENTRY_LEN; the SCOWL callback also drops words ending in "'s". createAlphaDict runs an extra
 * step after loading, removing a fixed block list through scrubDict, while createBlankDict loads
 * no files and can only seed thirty runs of the letter a. The callbacks hold no state, so every
 * recipe that passes one shares the same instance.
 */
package util.dict;

import core.DictEntry;
import core.Tag;
import core.WordDict;

import fileio.DictIO;

import gui.SplashScreen;

import java.io.File;
import java.io.IOException;

/**
 * Functions to create a variety of different WordDicts.
 */
public class DictRecipes
{
  /**
   * Ends in a backslash so file names can be appended directly; the "Data" paths used elsewhere
   * are relative and resolve against the process working directory.
   */
  private static final String DICT_DIR =
        "C:\\Documents and Settings\\Sample User\\My Documents\\Crosswords\\";

  // Longest entry accepted by the word callbacks
  private final static int MAX_ENTRY_LEN = 21; 

  /**
   * Builds the main dictionary from the base word lists, the SCOWL lists
   * and the topic lists, then removes offensive entries.
   */
  public static WordDict createAlphaDict( final SplashScreen progMeter ) 
    throws IOException
  {
    final WordDict wdict = new WordDict();

    // One options object is reused by every four-argument loadWords call in this method, so a
    // change here affects all of those files; the numbers.txt and AlphabetRuns.txt calls use the
    // two-argument overload and do not receive it.
    final WordDict.WordImportOptions options = new WordDict.WordImportOptions();
    options.splitPhrases = true;
    options.phraseLimit = 5;

    // Load parts of the base dictionaries
    wdict.loadWords( new File( "Data\\alt12dicts-4\\5desk.txt" ), 
          new Tag[]{}, options, callback );
    wdict.loadWords( new File( "Data\\2of12full_imported.txt" ), 
          new Tag[]{}, options, callback );
    wdict.loadWords( new File( "Data\\yawl_vetted_only.txt" ), 
          new Tag[]{}, options, callback );

    // The SCOWL lists go through scowlCallback instead of callback, so possessive forms such as
    // "cat's" are filtered out here but not from the other lists.
    wdict.loadWords( new File( "Data/scowl-6/final/english-words.10" ), 
          new Tag[]{}, options, scowlCallback );
    wdict.loadWords( new File( "Data/scowl-6/final/english-words.20" ), 
          new Tag[]{}, options, scowlCallback );
    wdict.loadWords( new File( "Data/scowl-6/final/english-words.35" ), 
          new Tag[]{}, options, scowlCallback );
    wdict.loadWords( new File( "Data/scowl-6/final/english-words.40" ), 
          new Tag[]{}, options, scowlCallback );
    wdict.loadWords( new File( "Data/scowl-6/final/english-words.50" ), 
          new Tag[]{}, options, scowlCallback );
    wdict.loadWords( new File( "Data/scowl-6/final/english-words.55" ), 
          new Tag[]{}, options, scowlCallback );
    wdict.loadWords( new File( "Data/scowl-6/final/english-words.60" ), 
          new Tag[]{}, options, scowlCallback );
    
    wdict.loadWords( new File( "Data/scowl-6/final/american-words.10" ), 
          new Tag[]{}, options, scowlCallback );
    wdict.loadWords( new File( "Data/scowl-6/final/american-words.20" ), 
          new Tag[]{}, options, scowlCallback );
    wdict.loadWords( new File( "Data/scowl-6/final/american-words.35" ), 
          new Tag[]{}, options, scowlCallback );
    wdict.loadWords( new File( "Data/scowl-6/final/american-words.40" ), 
          new Tag[]{}, options, scowlCallback );
    wdict.loadWords( new File( "Data/scowl-6/final/american-words.50" ), 
          new Tag[]{}, options, scowlCallback );
    wdict.loadWords( new File( "Data/scowl-6/final/american-words.55" ), 
          new Tag[]{}, options, scowlCallback );
    wdict.loadWords( new File( "Data/scowl-6/final/american-words.60" ), 
          new Tag[]{}, options, scowlCallback );

    // An empty Tag array hands loadWords no tag for these files; the topic files below each pass a
    // single Tag naming their subject.
    wdict.loadWords( new File( DICT_DIR + "dict.txt" ), new Tag[]{}, options, callback );
    wdict.loadWords( new File( DICT_DIR + "quotes.txt" ), new Tag[]{}, options, callback );
    wdict.loadWords( new File( DICT_DIR + "compeasy.txt" ), 
          new Tag[]{ new Tag( "Technology" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "brands.txt" ), 
          new Tag[]{ new Tag( "Brand names" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "sports.txt" ), 
          new Tag[]{ new Tag( "Sports" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "names.txt" ),
          new Tag[]{ new Tag( "People" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "geog.txt" ),
          new Tag[]{ new Tag( "Geography" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "cities.txt" ),
          new Tag[]{ new Tag( "Geography" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "states.txt" ),
          new Tag[]{ new Tag( "Geography" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "countries.txt" ),
          new Tag[]{ new Tag( "Geography" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "countryCapitals.txt" ),
          new Tag[]{ new Tag( "Geography" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "cities.txt" ),
          new Tag[]{ new Tag( "Geography" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "entert.txt" ),
          new Tag[]{ new Tag( "Fiction" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "music.txt" ),
          new Tag[]{ new Tag( "Music" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "food.txt" ),
          new Tag[]{ new Tag( "Food & drink" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "bio.txt" ),
          new Tag[]{ new Tag( "Biology" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "legal.txt" ),
          new Tag[]{ new Tag( "Legalese" ) }, options, callback );

    // Two-argument overload: neither the options above nor a callback is passed, so the length
    // filter is not applied to these two files.
    wdict.loadWords( new File( DICT_DIR + "numbers.txt" ),
          new Tag[]{ new Tag( "Numbers" ) } );
    wdict.loadWords( new File( DICT_DIR + "AlphabetRuns.txt" ),
          new Tag[]{} );

    // Odds-and-sods foreign language dictionary
    wdict.loadWords( new File( DICT_DIR + "foreign.txt" ), 
          new Tag[]{ new Tag( "Non-English foreign" ) }, options, callback );

    // Now remove anything too offensive
    scrubDict( wdict );
    
    // Printed after scrubDict, so the count excludes any blocked entries that were removed.
    System.out.println( "Generated dictionary size: " + wdict.size() );
    return wdict;
  }
  
  /**
   * Remove any offensive entries from the dictionary.
   */
  private static void scrubDict( final WordDict wdict )
  {
    // Each string is looked up exactly as written with wdict.get, so inflected forms and phrases
    // must be listed individually to be removed.
    final String[] blocked = new String[]
    {
                     "rectal", "anal", "rectum", "anus", "anal sex",
                     "sodomy", "sodomize", "sodomizes", "sodomized", "sodomizing", 
                     "sodomizer", "sodomizers",
                     "asshole", "assholes", "arse",
                     "cunt", 
                     "penis", "penile",
                     "vagina", "vaginal", "vaginally", "vaginitis",
                     "clitoris", "clitoral", "clitoridectomy",
                     "douche", "douches", "douched",
                     "enema", "enemas",
                     "fuck", "fucks", "fucked", "fucker", "fuckers", "fucking", 
                     "fuck up", "fucked up", "fucks up", "fucking up",
                     "fellatio", "oral sex", "cunnilingus", "cunnilingual",
                     "horny", "horniness", "hornier", "horniest", "hornily", "horndog", "horndogs",
                     "orgasm", "orgasms", "cum", "cums", "cumming",
                     "shit", "shits", "shitted", "shat", "shitty", "shitter", "shitters", "shitting", "shite",
                     "damn", "damnit", "damned", "damns", "damning", "god damn", "god damnit", "damnit all",
                     "piss", "pisses", "pissed", "pissed off", 
                         "piss off", "pissed off", "pissing off", "pisser", "pissers", "pissing",
                     "assisted suicide",
                     "TQM"
    };

    // A blocked word that never made it into the dictionary comes back as null and is skipped, so
    // the list may freely name words absent from the loaded files.
    for( String s : blocked )
    {
      final DictEntry de = wdict.get( s );
      if( de != null )
      {
        wdict.removeEntry( de );
      }
    }
  }
  
  /**
   * A smaller dictionary for testing purposes.
   */
  public static WordDict createTestDict( final  SplashScreen progMeter )
    throws IOException
  {
    // No options or callback are passed, so none of the length or possessive filtering used by the
    // other recipes applies here; progMeter is accepted but not read.
    final WordDict wdict = new WordDict();

    // Load parts of the base dictionary
    wdict.loadWords( new File( "Data\\alt12dicts-4\\5desk.txt" ), 
          new Tag[]{} );
    wdict.loadWords( new File( DICT_DIR + "dict.txt" ), 
          new Tag[]{} );
    wdict.loadWords( new File( DICT_DIR + "compeasy.txt" ), 
          new Tag[]{ new Tag( "Technology" ) } );
    wdict.loadWords( new File( DICT_DIR + "brands.txt" ), 
          new Tag[]{ new Tag( "Brand names" ) } );
    wdict.loadWords( new File( DICT_DIR + "sports.txt" ), 
          new Tag[]{ new Tag( "Sports" ) } );
    wdict.loadWords( new File( DICT_DIR + "names.txt" ),
          new Tag[]{ new Tag( "People" ) } );
    wdict.loadWords( new File( DICT_DIR + "geog.txt" ),
          new Tag[]{ new Tag( "Geography" ) } );
    wdict.loadWords( new File( DICT_DIR + "entert.txt" ),
          new Tag[]{ new Tag( "Fiction" ) } );
    wdict.loadWords( new File( DICT_DIR + "music.txt" ),
          new Tag[]{ new Tag( "Music" ) } );
    wdict.loadWords( new File( DICT_DIR + "food.txt" ),
          new Tag[]{ new Tag( "Food & Drink" ) } );

    return wdict;
  }

  /**
   * Return an empty dictionary, except possibly for a range of uniform words
   * for compatibility with beta2 saved grids (which needed the pre-population).
   * @param beta2Compatible Whether to add 30 dummy words at load-time to
   * pre-populate the search filter tree, for compatibility with beta2 saved
   * states.
   */
  public static WordDict createBlankDict( final boolean beta2Compatible )
  {
    final WordDict wdict = new WordDict();

    // With the flag set, the loop adds words of growing length: "a" when i is 0, "aa" when i is 1,
    // up to thirty a's when i is 29, giving 30 words of lengths 1 to 30.
    if( beta2Compatible )
    {
      String dummy = "";
      for( int i=0;i<30;i++ )
      {
        dummy += "a";
        // addWord bypasses the word callbacks, so the words longer than MAX_ENTRY_LEN (lengths 22
        // to 30) still go in.
        wdict.addWord( dummy );
      }
    }

    return wdict;
  }

  /**
   * Loads 5desk.txt plus different 2of12 and YAWL files than createAlphaDict, skips the SCOWL
   * lists and several topic files, leaves phraseLimit unset and does not run scrubDict, so blocked
   * words stay in the result.
   */
  public static WordDict createLargeDict( final SplashScreen progMeter ) 
        throws IOException
  {
    final WordDict wdict = new WordDict();

    final WordDict.WordImportOptions options = new WordDict.WordImportOptions();
    // Only splitPhrases is set; phraseLimit keeps whatever default WordImportOptions gives it.
    options.splitPhrases = true;

    // Load parts of the base dictionary
    wdict.loadWords( new File( "Data\\alt12dicts-4\\5desk.txt" ), 
          new Tag[]{}, options, callback );
    wdict.loadWords( new File( "Data\\2of12full_vetted.txt" ), 
          new Tag[]{}, options, callback );
    wdict.loadWords( new File( "Data\\yawl_word.list_trimmed.txt" ), 
          new Tag[]{}, options, callback );

    wdict.loadWords( new File( DICT_DIR + "dict.txt" ), 
          new Tag[]{}, options, callback );
    wdict.loadWords( new File( DICT_DIR + "compeasy.txt" ), 
          new Tag[]{ new Tag( "Technology" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "brands.txt" ), 
          new Tag[]{ new Tag( "Brand names" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "sports.txt" ), 
          new Tag[]{ new Tag( "Sports" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "names.txt" ),
          new Tag[]{ new Tag( "People" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "geog.txt" ),
          new Tag[]{ new Tag( "Geography" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "entert.txt" ),
          new Tag[]{ new Tag( "Fiction" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "music.txt" ),
          new Tag[]{ new Tag( "Music" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "food.txt" ),
          new Tag[]{ new Tag( "Food & drink" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "bio.txt" ),
          new Tag[]{ new Tag( "Biology" ) }, options, callback );
    wdict.loadWords( new File( DICT_DIR + "legal.txt" ),
          new Tag[]{ new Tag( "Legalese" ) }, options, callback );

    wdict.loadWords( new File( DICT_DIR + "numbers.txt" ),
          new Tag[]{ new Tag( "Numbers" ) } );
    wdict.loadWords( new File( DICT_DIR + "AlphabetRuns.txt" ),
          new Tag[]{} );

    // Odds-and-sods foreign language dictionary
    wdict.loadWords( new File( DICT_DIR + "foreign.txt" ), 
          new Tag[]{ new Tag( "Non-English foreign" ) }, options, callback );
    return wdict;
  }

  /**
   * Static field initialisers run when the class loads, so this callback exists before any recipe
   * method runs even though it is declared after them.
   */
  private static DictIO.WordCallback callback = new DictIO.WordCallback()
  {
    // Wraps the line in angle brackets so leading or trailing spaces show up in the console
    // output.
    public void handleRejected( final String line )
    {
      System.out.println( "Rejected: <" + line + ">" );
    }

    // Returns false only on length; any word of 21 characters or fewer, including an empty one, is
    // accepted.
    public boolean filter( final String word )
    {
      if( word.length() > MAX_ENTRY_LEN )
      {
        return false;
      }
      else
      {
        return true;
      }
    }

    // Nothing is done per word, so accepted words are changed only by whatever loadWords itself
    // does.
    public void process( String word )
    {
      // Nothing to do
    }
  };
  /**
   * Same as callback except for the extra possessive check in filter.
   */
  private static DictIO.WordCallback scowlCallback = new DictIO.WordCallback()
  {
    public void handleRejected( final String line )
    {
      System.out.println( "Rejected: <" + line + ">" );
    }

    // The length check runs first, so a long possessive is rejected on length; "cat's" has 5
    // characters, passes that check and is then rejected for its "'s" ending.
    public boolean filter( final String word )
    {
      if( word.length() > MAX_ENTRY_LEN )
      {
        return false;
      }
      else if( word.endsWith( "'s" ) )
      {
        // Possessive forms are not wanted
        return false;
      }
      else
      {
        return true;
      }
    }

    public void process( String word )
    {
      // Nothing to do
    }
  };

  /**
   * Loads the plain word list without any munging of the entries.
   */
  public static WordDict createChallengeDict() throws IOException
  {
    // WordDict.NO_MUNGING takes the place of a WordImportOptions object, but the shared callback
    // is still passed, so words over MAX_ENTRY_LEN are still filtered.
    final WordDict wdict = new WordDict();

    // Load parts of the base dictionary
    wdict.loadWords( new File( "Data\\words.txt" ), 
          new Tag[]{}, WordDict.NO_MUNGING, callback );

    return wdict;
  }
}
