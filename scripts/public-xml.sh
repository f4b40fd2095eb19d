#!/bin/sh
# Writes an aapt (v1) values file that pins every resource to the id the
# hand-kept R.java gives it: one <public type= name= id=/> per R field, plus an
# <item type="id"/> per R.id field so that ids need no @+id anywhere.
#
# usage: public-xml.sh R.java RES_DIR OUT_FILE [strict|only-defined]
#   strict (default): every R field is listed; aapt then fails with
#     "Public symbol TYPE/NAME declared here is not defined" for one not in RES_DIR.
#   only-defined: R fields whose resource is not in RES_DIR are left out (and
#     counted on stderr).
# R names are flattened ('.' -> '_'): a values name such as style
# "TextAppearance.Small" is looked up in RES_DIR and written as spelled there.
set -e
r_java=$1; res=$2; out=$3; mode=${4:-strict}
mkdir -p "$(dirname "$out")"
{
  # resources defined in RES_DIR, as "D type name"
  find "$res" -mindepth 2 -maxdepth 2 -type f ! -path '*/values*/*' | while read -r f; do
    d=${f%/*}; d=${d##*/}; n=${f##*/}; echo "D ${d%%-*} ${n%%.*}"
  done
  find "$res" -path '*/values*' -name '*.xml' -exec cat {} + 2>/dev/null | tr '\n' ' ' \
    | grep -o '<[a-z-]*[^<>]*[ 	]name="[^"]*"' | sed 's/[ 	][ 	]*/ /g' | awk '{
        tag = substr($1, 2); match($0, / name="[^"]*"/); n = substr($0, RSTART + 7, RLENGTH - 8)
        t = tag
        if (tag == "item" && match($0, / type="[^"]*"/)) t = substr($0, RSTART + 7, RLENGTH - 8)
        if (tag == "string-array" || tag == "integer-array") t = "array"
        print "D", t, n }'
  cat "$r_java"
} | awk -v mode="$mode" '
  $1 == "D" { f = $3; gsub(/\./, "_", f); def[$2 "/" f] = 1; if (f != $3) real[f] = $3; next }
  /class[ \t]+[A-Za-z_][A-Za-z0-9_]*/ {
    match($0, /class[ \t]+[A-Za-z_][A-Za-z0-9_]*/)
    t = substr($0, RSTART, RLENGTH); sub(/class[ \t]+/, "", t); next }
  /int\[\]/ || t == "styleable" { next }
  /static final int[ \t]/ {
    s = $0; sub(/.*static final int[ \t]+/, "", s)
    n = s; sub(/[ \t]*=.*/, "", n)
    v = s; sub(/^[^=]*=[ \t]*/, "", v); sub(/[ \t]*;.*/, "", v)
    if (mode == "only-defined" && t != "id" && !((t "/" n) in def)) { skipped++; next }
    name = (n in real) ? real[n] : n
    if (t == "id") ids = ids sprintf("  <item type=\"id\" name=\"%s\" />\n", name)
    pub = pub sprintf("  <public type=\"%s\" name=\"%s\" id=\"%s\" />\n", t, name, v)
  }
  END {
    print "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
    print "<!-- generated from R.java by scripts/public-xml.sh: do not edit -->"
    print "<resources>"
    printf "%s%s", ids, pub
    print "</resources>"
    if (skipped) printf "public-xml.sh: %d R fields have no resource in res/, left out\n", skipped > "/dev/stderr"
  }' > "$out"
