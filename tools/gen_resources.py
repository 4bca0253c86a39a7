# Generates Compose string resources from src/main/strings/strings.tsv: values[-zh]/strings.commonMain.cvr plus String0..4 accessors.
# The Maven build runs it before compiling: python3 tools/gen_resources.py <resources_out_dir> <kotlin_out_dir>
import base64, os, sys

TSV = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "strings", "strings.tsv")
PKG_DIR = "evvaria.composeapp.generated.resources"
FILES = 5


def read_tsv(path):
    rows, seen = [], set()
    with open(path, encoding="utf-8") as f:
        lines = f.read().splitlines()
    if lines[0].split("\t") != ["key", "en", "zh"]:
        sys.exit("strings.tsv: header must be key<TAB>en<TAB>zh")
    for n, line in enumerate(lines[1:], 2):
        if not line.strip():
            continue
        cells = line.split("\t")
        if len(cells) == 2:
            cells.append("")
        if len(cells) != 3 or not cells[0] or not cells[1]:
            sys.exit(f"strings.tsv line {n}: need key, en text and optional zh text")
        if cells[0] in seen:
            sys.exit(f"strings.tsv line {n}: duplicate key {cells[0]}")
        seen.add(cells[0])
        rows.append(cells)
    return rows


def write_cvr(res_dir, folder, entries):
    """Writes one .cvr file; returns {key: (offset, size)} in bytes."""
    out, spans, pos = [b"version:0"], {}, len(b"version:0\n")
    for key, text in entries:
        line = f"string|{key}|".encode() + base64.b64encode(text.encode("utf-8"))
        spans[key] = (pos, len(line))
        out.append(line)
        pos += len(line) + 1
    path = os.path.join(res_dir, "composeResources", PKG_DIR, folder, "strings.commonMain.cvr")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(b"\n".join(out) + b"\n")
    return spans


def main():
    if len(sys.argv) != 3:
        sys.exit("usage: gen_resources.py <resources_out_dir> <kotlin_out_dir>")
    res_dir, kt_dir = sys.argv[1], sys.argv[2]
    rows = read_tsv(TSV)
    en = write_cvr(res_dir, "values", [(k, e) for k, e, _ in rows])
    zh = write_cvr(res_dir, "values-zh", [(k, z) for k, _, z in rows if z])
    kt_pkg = os.path.join(kt_dir, *PKG_DIR.split("."))
    os.makedirs(kt_pkg, exist_ok=True)
    start = 0
    for i in range(FILES):
        count = len(rows) // FILES + (1 if i < len(rows) % FILES else 0)
        keys = [r[0] for r in rows[start:start + count]]
        start += count
        out = ["@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)", "",
               "package evvaria.composeapp.generated.resources", "",
               "import org.jetbrains.compose.resources.LanguageQualifier",
               "import org.jetbrains.compose.resources.ResourceItem",
               "import org.jetbrains.compose.resources.StringResource", "",
               f'private const val MD: String = "composeResources/{PKG_DIR}/"', ""]
        for k in keys:
            items = [f'ResourceItem(setOf(), "${{MD}}values/strings.commonMain.cvr", {en[k][0]}, {en[k][1]})']
            if k in zh:
                items.append(f'ResourceItem(setOf(LanguageQualifier("zh")), "${{MD}}values-zh/strings.commonMain.cvr", {zh[k][0]}, {zh[k][1]})')
            out.append(f'internal val Res.string.{k}: StringResource by lazy {{ StringResource("string:{k}", "{k}", setOf({", ".join(items)})) }}')
        out += ["", f"internal fun _collectCommonMainString{i}Resources(map: MutableMap<String, StringResource>) {{"]
        out += [f'  map.put("{k}", Res.string.{k})' for k in keys]
        out.append("}")
        with open(os.path.join(kt_pkg, f"String{i}_commonMainKt.kt"), "w", encoding="utf-8") as f:
            f.write("\n".join(out) + "\n")


if __name__ == "__main__":
    main()
