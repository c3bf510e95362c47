/*
 * Declares the modifier-key state that KeyCombo keeps as a list: setters, getters, reset, a text
 * description and token parsing, plus a static helper that finds repeated entries through equals.
 */
package input;

import annotations.NotNull;

import java.util.List;

public interface Modifiers
{
    void reset();
    
    void setShift(boolean val);
    void setCtrl(boolean val);
    void setMeta(boolean val);
    void setAlt(boolean val);
    void setAltGraph(boolean val);
    
    boolean isShift();
    boolean isCtrl();
    boolean isMeta();
    boolean isAlt();
    boolean isAltGraph();
    
    boolean hasUnknown();

    /**
     * Compares every pair i<j and returns true at the first equal pair, so an empty or
     * single-entry list gives false; three entries take three comparisons. A null entry before the
     * last throws NullPointerException when equals is called on it.
     */
    @NotNull
    static boolean hasDuplicate(List<Modifiers> modifiers)
    {
        for (int i = 0; i < modifiers.size(); i++)
        {
            for (int j = i + 1; j < modifiers.size(); j++)
            {
                var extra1 = modifiers.get(i);
                var extra2 = modifiers.get(j);
                if (extra1.equals(extra2))
                {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    @NotNull
    String describe();
    
    /**
     Sets this modifier's state from a token and tells whether it is active afterwards.
     */
    boolean matchesToken(@NotNull String token);
}
