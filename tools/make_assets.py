#!/usr/bin/env python3
"""Writes the placeholder data the game loads: silent sounds in src/main/res/raw and the
files under src/main/assets (plain images, the UI forms, the UI and game animations).
Run from the project's root with Debian's python and Pillow (apt-get install python3-pil):
    /usr/bin/python3 tools/make_assets.py
Its output is committed. Every picture is one plain shape, a word or number on it where that
tells things apart; formats follow UiAnimator.loadForm, AnimationLoader.readFrom, SpriteSheet.load."""
import colorsys
import io
import os
import struct

from PIL import Image, ImageDraw, ImageFont

RES = 'src/main/res'
ASSETS = 'src/main/assets'
FONT = '/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf'

SOUNDS = ('merge attack1 attack2 attack3 skill1 skill2 skill3 skill4 gameover win ui1 ui2 ui3 ui4 '
          'scene1 scene2 scene3 scene4 scene5 shop xuanguan1 xuanguan2 fengmian boss1 boss2').split()


def write(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


def wav(seconds=0.2, rate=8000):
    """A short silent PCM WAV: 1 channel, 16 bits."""
    data = b'\0\0' * int(seconds * rate)
    return (b'RIFF' + struct.pack('<I', 36 + len(data)) + b'WAVEfmt '
            + struct.pack('<IHHIIHH', 16, 1, 1, rate, rate * 2, 2, 16)
            + b'data' + struct.pack('<I', len(data)) + data)


def pack(fmt, *values):
    return struct.pack('>' + fmt, *values)


def hue(i, n, s=0.75, v=0.8):
    return tuple(int(c * 255) for c in colorsys.hsv_to_rgb(i / n, s, v))


# ---- pictures ----------------------------------------------------------------------------------

def art(w, h, fill=None, text='', ink='white', shape='round', size=34):
    """One shape (round, rect, ellipse, ring, star) filling w x h, with centred text."""
    im = Image.new('RGBA', (w, h))
    d = ImageDraw.Draw(im)
    box = (0, 0, w - 1, h - 1)
    if fill is None:
        pass
    elif shape == 'round':
        d.rounded_rectangle(box, min(w, h) // 6, fill)
    elif shape == 'rect':
        d.rectangle(box, fill)
    elif shape == 'ellipse':
        d.ellipse(box, fill)
    elif shape == 'ring':
        d.rounded_rectangle(box, min(w, h) // 6, None, fill, 8)
    elif shape == 'star':
        d.polygon([(w / 2 + (w / 2 if k % 2 == 0 else w / 6) * c, h / 2 + (h / 2 if k % 2 == 0 else h / 6) * s)
                   for k, (c, s) in enumerate([(0, -1), (.7, -.7), (1, 0), (.7, .7), (0, 1), (-.7, .7),
                                               (-1, 0), (-.7, -.7)])], fill)
    stroke = 0 if h < 16 or ink == 'black' else 2
    while text:
        font = ImageFont.truetype(FONT, size)
        x0, y0, x1, y1 = d.multiline_textbbox((0, 0), text, font, stroke_width=stroke, align='center')
        if size <= 6 or (x1 - x0 <= w * 0.9 - 1 and y1 - y0 <= h * 0.95):
            d.multiline_text((w / 2, h / 2), text, ink, font, 'mm', align='center', stroke_width=stroke,
                             stroke_fill='black')
            break
        size -= 2
    return im


def png(im):
    """Indexed PNG (a PLTE chunk, as SpriteSheet's palette mode needs; transparency in tRNS)."""
    out = io.BytesIO()
    im.quantize(64, method=Image.Quantize.FASTOCTREE).save(out, 'PNG', optimize=True)
    return out.getvalue()


def strip(chars, cw, h, ink='white'):
    """Digit strip: one cell of cw x h per character, cut by UiRenderer.drawNumber."""
    im = Image.new('RGBA', (cw * len(chars), h))
    for i, c in enumerate(chars):
        im.alpha_composite(art(cw, h, None, c, ink, size=h), (i * cw, 0))
    return im


# ---- animation files (AnimationLoader.loadAll): one sheet per picture, one piece per frame -----

def sheet(im):
    """SpriteSheet: region mode, 1 frame = the whole PNG, palette 0 = the PNG's own PLTE."""
    data = png(im)
    at = data.index(b'PLTE') - 4
    plte = data[at + 8:at + 8 + int.from_bytes(data[at:at + 4], 'big')]
    return pack('bhhhhhbh', 0, 1, im.width, im.height, 0, 0, 1, len(plte)) + plte + pack('i', len(data)) + data


class Bank:
    """Sprite sheets shared by the records of one file."""

    def __init__(self):
        self.sheets = []

    def record(self, frames, actions):
        """frames: (image, dy) pieces centred on the draw point, dy moving them down; frame
        k+1 is frames[k] and frame 0 draws nothing. actions: the frames each action steps through."""
        ids = list(range(len(self.sheets), len(self.sheets) + len(frames)))
        self.sheets += [sheet(im) for im, _ in frames]
        n, f = len(ids), len(frames) + 1
        assert f <= 256 and n < 300
        boxes = [(0, 0, 0, 0)] + [(-im.width // 2, dy - im.height // 2, im.width - im.width // 2,
                                   dy + im.height - im.height // 2) for im, dy in frames]
        steps = [k for a in actions for k in a]
        assert all(-256 <= v < 256 for b in boxes for v in b[:2])  # 9-bit piece offsets
        return b''.join([
            pack('h%dh' % n, n, *ids), pack('h', 0) * n, bytes(n),           # sheets, frameIds, subIds
            pack('h%di' % n, n, *[i << 16 for i in ids]),                      # part k = sheet ids[k]
            pack('h', f), bytes(k for k in range(f) for _ in 'ab'),             # box indices per frame
            bytes([0] + [1] * (f - 1)), pack('%dh' % (f + 1), 0, *range(f)),   # one piece per frame
            pack('h%di' % n, n, *[k << 18 | (x & 511) << 9 | (y & 511)                   # piece: part, x, y
                                  for k, (x, y, _, _) in enumerate(boxes[1:])]),
            pack('h', len(actions)), bytes(len(actions)), bytes(len(a) for a in actions),
            pack('%dh' % (len(actions) + 1), *[2 * sum(map(len, actions[:i])) for i in range(len(actions) + 1)]),
            pack('h', len(steps)), b''.join(pack('hh', 1 << 10 | k, 0) for k in steps),
            pack('hh', f, f), pack('%dh' % (8 * f), *[v for b in boxes * 2 for v in b]), pack('h', 0)])


def anim_file(bank, records):
    """records: {id: record}; ids not listed are empty and must not be requested."""
    count = max(records) + 1
    recs = [records.get(i, b'') for i in range(count)]
    offs = [sum(map(len, recs[:i])) for i in range(count + 1)]
    soffs = [sum(map(len, bank.sheets[:i])) for i in range(len(bank.sheets) + 1)]
    return (pack('hh%di' % (count + 1), count, len(bank.sheets), *offs) + b''.join(recs)
            + pack('%di' % len(soffs), *soffs) + b''.join(bank.sheets))


# ---- UI forms (uiform.bin) and their sprites (uires.bin, animation 0) ------------------------

# style: (fill, text colour, shape); the states: a button's badge ([16], pressed/selected) is HI
STYLES = {'go': ((40, 150, 60), 'white', 'round'), 'nav': ((70, 90, 120), 'white', 'round'),
          'exit': ((170, 45, 45), 'white', 'round'), 'info': ((45, 105, 180), 'white', 'round'),
          'shop': ((215, 125, 40), 'white', 'round'), 'retry': ((120, 80, 175), 'white', 'round'),
          'opt': ((110, 110, 110), 'white', 'round'), 'fire': ((210, 70, 40), 'white', 'round'),
          'mix': ((140, 70, 175), 'white', 'round'), 'undo': ((20, 150, 130), 'white', 'round'),
          'star': ((60, 75, 95), 'white', 'round'), 'pack': ((185, 135, 10), 'white', 'round'),
          'hi': ((255, 215, 0), 'black', 'round'), 'slot': ((0, 0, 0, 90), 'white', 'round'),
          'label': (None, 'white', 'round')}
SKILLS = [('fire', 'FIRE'), ('star', 'SHURIKEN'), ('mix', 'SHUFFLE'), ('undo', 'UNDO')]  # stageCounts 0,2,3,1
SHOP = [('fire', 'FIRE\nx1'), ('star', 'SHURIKEN\nx5'), ('mix', 'SHUFFLE\nx10'), ('fire', 'FIRE\nx60'),
        ('star', 'SHURIKEN\nx50'), ('mix', 'SHUFFLE\nx50'), ('undo', 'UNDO\nx10'), ('undo', 'UNDO\nx50'),
        ('pack', 'PACK\nx50 ALL')]  # ShopItems items 1..9
PICK, PRICE = [7, 10, 8, 21, 22, 23, 9, 24, 25], [11, 14, 12, 26, 27, 28, 13, 29, 30]


def button_row(first, words, styles, y, h=100):
    """Buttons side by side across the screen, 30 px apart."""
    w = (660 - 30 * (len(words) - 1)) // len(words)
    return {first + i: (wd, st, 30 + i * (w + 30), y, w, h) for i, (wd, st) in enumerate(zip(words, styles))}


# group: (entry count, {index: (word, style, x, y, w, h[, badge word, badge style, dy, sprite h])})
# in SCREEN pixels; style None = a rect with nothing drawn (a text, number, image or hit area)
FORMS = {
    0: (10, {0: ('MYSTERY CARD', 'label', 110, 160, 500, 140), 4: ('START', 'go', 210, 380, 300, 100),
             9: ('CONTINUE', 'go', 210, 500, 300, 100), 5: ('HELP', 'info', 210, 620, 300, 100),
             6: ('SETTINGS', 'info', 210, 740, 300, 100), 7: ('SOUND', 'info', 210, 860, 300, 100),
             8: ('EXIT', 'exit', 210, 980, 300, 100)}),
    1: (50, {0: ('PAUSE', 'nav', 580, 20, 120, 70), 35: (None, None, 300, 30, 40, 40),
             18: (None, None, 350, 34, 110, 30), 49: (None, None, 20, 30, 200, 40),
             48: (None, None, 20, 120, 120, 120), 16: (None, None, 160, 130, 400, 36),
             5: ('BOSS PTS', 'label', 160, 190, 150, 40), 17: (None, None, 320, 198, 100, 26),
             **{19 + k: ('', 'slot', 45 + 160 * (k % 4), 320 + 160 * (k // 4), 150, 150) for k in range(16)},
             **{1 + i: (wd, st, 40 + 170 * i, 1000, 150, 130) for i, (st, wd) in enumerate(
                 [SKILLS[0], SKILLS[2], SKILLS[3], SKILLS[1]])},
             **{44 + i: (None, None, 97 + 170 * i, 1140, 60, 26) for i in range(4)}}),
    2: (23, {0: ('BACK', 'nav', 20, 40, 160, 90), 7: ('SELECT STAGE', 'label', 200, 40, 500, 90),
             **{1 + i: ('CH %d' % (i + 1), 'info', 20 + 136 * i, 170, 124, 80) for i in range(5)},
             6: ('CLASSIC MODE', 'go', 160, 1090, 400, 110),
             **{14 + i: ('STAGE %d' % (i + 1), 'label', 50 + 220 * (i % 3), 320 + 250 * (i // 3), 180, 200,
                         '', None, 65, 40) for i in range(9)}}),
    3: (43, {1: ('PAUSED', 'label', 578, 100, 140, 60), 10: (None, None, 578, 180, 140, 40),
             **{4 + i: (wd, st, 578, 250 + 110 * i, 140, 90) for i, (wd, st) in enumerate(
                 [('RESUME', 'go'), ('OPT 5', 'opt'), ('HELP', 'info'), ('MUSIC', 'info'), ('SHOP', 'shop'),
                  ('MENU', 'nav')])},
             7: ('MUSIC', 'info', 578, 580, 140, 90, 'MUSIC\nOFF', 'exit', 0, 90)}),
    4: (31, {0: ('SHOP', 'label', 160, 60, 400, 100), 18: (None, None, 40, 940, 640, 150),
             **{PICK[k]: (SHOP[k][1], SHOP[k][0], 30 + 230 * (k % 3), 200 + 250 * (k // 3), 200, 150)
                for k in range(9)},
             **{PRICE[k]: ('BUY', 'go', 30 + 230 * (k % 3), 360 + 250 * (k // 3), 200, 60) for k in range(9)},
             15: ('BACK', 'nav', 40, 1110, 280, 100), 16: ('BUY SELECTED', 'shop', 360, 1110, 320, 100)}),
    5: (19, {0: ('STAGE CLEAR', 'label', 110, 150, 500, 110),
             **{1 + i: (wd, 'label', 20, 320 + 120 * i, 240, 80) for i, wd in enumerate(
                 ['DAMAGE', 'TURNS', 'SKILLS', 'STARS'])},
             **{15 + i: (None, None, 280, 320 + 120 * i, 300, 80) for i in range(4)},
             11: ('SHOP', 'shop', 40, 880, 300, 100), 12: ('MENU', 'nav', 380, 880, 300, 100),
             13: ('RETRY', 'retry', 40, 1010, 300, 100), 14: ('NEXT', 'go', 380, 1010, 300, 100)}),
    6: (11, button_row(7, ['SHOP', 'MENU', 'RETRY'], ['shop', 'nav', 'retry'], 950)),
    7: (10, {0: ('BOSS', 'label', 210, 380, 300, 100), 2: (None, None, 210, 490, 300, 300),
             5: ('HP', 'label', 110, 810, 110, 40), 3: (None, None, 230, 816, 200, 26),
             6: ('PTS', 'label', 110, 860, 110, 40), 4: (None, None, 230, 866, 200, 26)}),
    8: (18, {0: ('CHALLENGE CLEAR', 'label', 110, 150, 500, 110), 1: ('REWARD', 'label', 160, 300, 400, 80),
             10: (None, None, 150, 400, 420, 200), **button_row(7, ['SHOP', 'MENU', 'RETRY'],
                                                                  ['shop', 'nav', 'retry'], 950)}),
    9: (6, {0: ('SOUND', 'label', 160, 300, 400, 100), 3: ('ON', 'go', 110, 500, 220, 100),
            4: ('OFF', 'exit', 390, 500, 220, 100), 5: ('BACK', 'nav', 260, 1000, 200, 90)}),
    10: (11, {0: ('HELP', 'label', 260, 20, 200, 80), 3: (None, None, 60, 120, 600, 900),
              **{4 + i: (None, None, 197 + 50 * i, 1060, 24, 24) for i in range(7)},
              2: ('BACK', 'nav', 260, 1150, 200, 90)}),
    11: (7, {2: (None, None, 60, 400, 600, 200)}),
    12: (4, {1: ('SETTINGS', 'label', 160, 300, 400, 100), 2: ('BACK', 'nav', 260, 1000, 200, 90)}),
}
REWARDS = SKILLS[0], SKILLS[3], SKILLS[1], SKILLS[2]  # UI actions 226..229: reward card k


def ui_files():
    """uiform.bin (no named rects, 13 groups of 18-short entries) and uires.bin: animation 0,
    action k draws picture k, badges ([16]) are the pressed/selected state, 226..229 reward cards."""
    frames, keys = [], {}

    def sprite(word, style, w, h, dy=0):
        if (word, style, w, h, dy) not in keys:
            fill, ink, shape = STYLES[style]
            frames.append((art(w, h, fill, word, ink, shape, 48 if style == 'label' else 34), dy))
            keys[word, style, w, h, dy] = len(frames)
        return keys[word, style, w, h, dy]

    form = pack('hh', 0, len(FORMS))
    for group, (count, entries) in sorted(FORMS.items()):
        form += pack('h', count)
        for i in range(count):
            word, style, x, y, w, h, *badge = entries.get(i, (None, None, -400, -400, 100, 40))
            shown = style is not None
            bword, bstyle, dy, sh = badge or (word, 'hi', 0, h)
            e = [0] * 18
            e[2], e[3] = (0, sprite(word, style, w, sh, dy)) if shown else (-1, 0)
            e[16] = sprite(bword, bstyle, w, h) if shown and bstyle and style not in ('label', 'slot') else -1
            # form = screen + UiAnimator's offsets (-240, -480); the pause menu (3) slides 300 px right
            e[9:13] = x - (540 if group == 3 else 240), y - 480, w, h
            e[14] = 1  # text mode: wrapped
            form += pack('18h', *e)
    cards = [sprite(wd + '\n+1', st, 150, 200) for st, wd in REWARDS]
    assert len(frames) < 226
    actions = [[k] if k <= len(frames) else [0] for k in range(226)] + [[c] for c in cards]
    bank = Bank()
    return form, anim_file(bank, {0: bank.record(frames, actions)})


def game_anims():
    """animation.bin: 0 cards, 21 bosses and stage icons, 24 shuriken, 25 icons (Game.animationIndex)."""
    bank = Bank()
    cards = [(art(150, 150, hue(i, 12), str(i + 1), size=72), 0) for i in range(12)]
    cards += [(art(150, 150, (255, 255, 255), shape='ring'), 0), (art(150, 150, (255, 215, 0), shape='ring'), 0)]
    cards += [(art(100, 100, c, shape='star'), 0) for c in [(230, 40, 40), (255, 140, 0), (255, 230, 0)]]
    bosses = [(art(150, 150, hue(i, 20, 0.8, 0.5), 'B%d' % (i + 1), shape='rect', size=56), 0) for i in range(20)]
    bosses += [(art(150, 150, (85, 85, 85), 'LOCKED', (200, 200, 200), 'rect'), 0),
               (art(150, 150, (230, 60, 60), 'KO', shape='ellipse', size=60), 0),
               (art(100, 28, (200, 30, 30), 'BOSS', shape='rect'), -61),
               (art(150, 150, (120, 20, 20), 'BOSS', shape='rect'), 0)]
    return anim_file(bank, {
        0: bank.record(cards, [[k] for k in range(1, 13)] + [[13] * 4, [14], [15] * 3, [16] * 3, [17] * 3]),
        21: bank.record(bosses, [[k] for k in range(1, 22)] + [[22] * 6, [23], [24] * 20]),
        24: bank.record([(art(80, 80, (200, 205, 215), shape='star'), 0)], [[1, 1]]),
        25: bank.record([(art(64, 64, hue(i, 10), str(i)), 0) for i in range(10)], [[k] for k in range(1, 11)])})


def images():
    """Plain images loaded by name (assets/<name>.png)."""
    pics = {'tupian/fengmian1%d' % i: art(360, 640, (25, 45, 95), shape='rect') for i in range(1, 5)}
    pics.update({'tupian/tong%d' % i: art(360, 640, (60, 110, 145), shape='rect') for i in range(1, 5)})
    pics.update({'tupian/help%d' % i: art(600, 900, (235, 225, 200), 'HELP\n%d' % i, 'black', size=200)
                 for i in range(1, 8)})
    pics.update({'head/tx%d' % i: art(120, 120, hue(i - 1, 20, 0.8, 0.5), 'B%d' % i, shape='rect')
                 for i in range(1, 21)})
    pics.update({'boss/bs%d' % i: art(300, 300, hue(i - 1, 20, 0.8, 0.5), 'BOSS\n%d' % i, size=80)
                 for i in range(1, 21)})
    for name in 'fengmian2 fengmian3 fengmian4 tishiwenzi'.split():
        pics[('tupian/' if name[0] == 'f' else '') + name] = art(8, 8, (0, 0, 0), shape='rect')
    pics.update({
        'head/tx21': art(120, 120, (85, 85, 85), '?', shape='rect'),  # boss not on the board
        'tupian/moregame': art(200, 100, STYLES['shop'][0], 'MORE\nGAMES'),
        'tupian/bai': art(24, 24, (255, 255, 255), shape='ellipse'),
        'tupian/hei': art(24, 24, (20, 20, 20), shape='ellipse'),
        'tupian/tiaoguo': art(200, 80, STYLES['nav'][0], 'SKIP'),
        'tupian/hp': art(400, 36, (200, 30, 30), shape='rect'),
        'tupian/bushu': art(40, 40, (45, 105, 180), 'M', size=28),  # beside the move count
        'tupian/dagger': art(80, 80, (255, 200, 0), shape='star'),
        'tupian/shibai1': art(560, 110, (170, 30, 30), 'STAGE FAILED', size=56),
        'tupian/shibai2': art(380, 70, (90, 90, 90), 'TRY AGAIN?'),
        'tupian/kuang': art(104, 28, (200, 160, 60), shape='rect'),
        'tupian/shengli': art(300, 90, (40, 150, 60), 'VICTORY'),
        'tupian/xuanchuan': art(720, 1280, (30, 30, 60), 'PROMO', shape='rect', size=80),
        'tupian/ygm': art(80, 28, (90, 90, 90), 'OWNED'), 'tupian/yzb': art(80, 28, (40, 150, 60), 'EQUIP'),
        'tupian/wu': art(128, 128, (240, 240, 240), shape='ellipse'),
        'tupian/wu2': art(128, 128, (240, 240, 240), shape='ellipse'),
        'tiao': art(200, 20, (60, 160, 220), shape='rect'), 'miss': art(80, 30, None, 'MISS'),
        'gift': art(40, 40, (215, 125, 40), 'GIFT'), 'dialogCover': art(100, 60, (40, 40, 40), shape='rect'),
        'suzi': Image.new('RGBA', (70, 20)),
        'UI_shuzi': strip('0123456789/', 6, 7), 'UI_shuzi_down': strip('0123456789/', 6, 7, 'yellow'),
        'UI_shuzi_n': strip('0123456789/', 9, 12),
        'num_peiyangdown': strip('0123456789/', 16, 22, 'yellow'), 'num_peiyangup': strip('0123456789/', 16, 22),
        'num_peiyang': strip('0123456789/', 16, 22), 'num_money': strip('0123456789/', 16, 22, 'yellow'),
        'numtime2': strip('0123456789:', 16, 22), 'guanqia_num': strip('0123456789_', 16, 22),
        'xc_num': strip('0123456789', 16, 22, 'yellow'), 'boss_num': strip('0123456789', 16, 22),
        'shuzi1': strip('0123456789/?', 18, 26), 'shuzi2': strip('0123456789/?', 16, 24, 'yellow'),
        'shuzi3': strip('0123456789', 20, 30), 'shuzi4': strip('0123456789', 36, 36),
        'shuzi6': strip('0123456789', 30, 32, 'yellow')})
    pics['suzi'].alpha_composite(strip('0123456789', 7, 10), (0, 0))
    pics['suzi'].alpha_composite(strip('0123456789', 7, 10, 'yellow'), (0, 10))
    for i in range(2, 7):
        pics['tupian/%d' % i] = art(40, 40, (45, 105, 180), str(i))
    for i in range(1, 4):
        pics['tupian/xun%d' % i] = art(32, 32, (185, 135, 10), str(i))
        pics['tupian/LV%d' % i] = art(60, 28, (120, 80, 175), 'LV%d' % i)
    return pics


def main():
    for name in SOUNDS:
        write(f'{RES}/raw/{name}.wav', wav())
    write(f'{ASSETS}/bin/yc.png', b'# read by AndroidPlatform.configure: the MIDlet screen size\nwidth=720\nheight=1280\n')
    for name, im in images().items():
        write(f'{ASSETS}/{name}.png', png(im))
    form, uires = ui_files()
    write(f'{ASSETS}/bin/ani/uiform.bin', form)
    write(f'{ASSETS}/bin/ani/uires.bin', uires)
    write(f'{ASSETS}/bin/ani/animation.bin', game_anims())
    write(f'{ASSETS}/bin/ani/ycpos/6', bytes(4))  # no position overrides


if __name__ == '__main__':
    main()
