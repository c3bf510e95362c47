package unnamed;

/** Keywords of a pipeline (pipe-spec) text file, looked up by name; NULL stands for an unknown word. */
public enum TokenKind
{
	NULL, INPUT, NEW, END, ONERROR, LABEL, RETURN, handle, endhandle, POS, ORI, HPOS, TPOS, HDIR, TDIR, LHEA, LTAI,
	HBOR, TBOR, HCON, TCON, HSTU, BUIL, SHOP, TEMP, PRES, TPRESS, PSPE, CCEN, CCLA, LNTP, DUTY, DSCO, PTSP, INSC,
	DELDSG, PLANU, TRUE, FALS, SPRE, LSTU, ORIF, POSF, SPKBRK
}
